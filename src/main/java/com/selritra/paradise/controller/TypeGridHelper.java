/*
 * Shows the text of each LabelEntry in a grid inside a layout, and hides the whole layout when
 * there are no labels. TypeAdapter inflates one item view per label and reuses it through
 * TypeHolder.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.LabelEntry;
import com.selritra.paradise.view.GridViewForScrollView;

import java.util.List;

public class TypeGridHelper {
	private Activity activity;
	
	
	/**
	 * The views are looked up on the activity, so its content view must already contain them. The
	 * fields are declared further down, but Java runs their initializers before this body, so
	 * typeAdapter's null does not undo anything set here.
	 */
	public TypeGridHelper(Activity activity) {
		this.activity = activity;
		
		typesGrid = (GridViewForScrollView) activity.findViewById(R.id.gridView);
		typesLayout = (LinearLayout) activity.findViewById(R.id.include_layout_types);
	}

	private GridViewForScrollView typesGrid;   //类型列表
	private TypeAdapter typeAdapter = null;
	private LinearLayout typesLayout;   //显示类型列表的布局
	public void showTypes(List<LabelEntry>   labels){
		// A null or empty list hides the layout. Otherwise each call builds a new adapter over the
		// given list.
		if(labels != null && labels.size() > 0){
			typesLayout.setVisibility(View.VISIBLE);
			typeAdapter = new TypeAdapter(this.activity,labels);
			typesGrid.setAdapter(typeAdapter);
			typeAdapter.notifyDataSetChanged();
		} else {
			typesLayout.setVisibility(View.GONE);
		}
	}
	
	class TypeAdapter extends BaseAdapter{
		Activity activity;
		List<LabelEntry> types;
		public TypeAdapter(Activity activity,List<LabelEntry> types){
			this.activity = activity;
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeHolder holder;
			// Recycled rows reuse the holder stored in their tag, which skips inflating and
			// findViewById.
			if (convertView == null) {
				holder = new TypeHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.channel_detail_gridtypes_item, parent, false); 
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (TypeHolder)convertView.getTag();
			}
			holder.typeText.setText(types.get(position).getLabel());
			return convertView;
		}
	}
	class TypeHolder{
		TextView typeText;
	}
}
