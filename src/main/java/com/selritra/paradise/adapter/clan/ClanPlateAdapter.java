/*
 * Shows clan plate records as grid cells, each with a name label and a delete icon; setPlates
 * supplies the list. The first position is drawn as a special entry with white text, a different
 * background and no delete icon. Every other cell gets the default selector styling and a visible
 * delete icon.
 */
package com.selritra.paradise.adapter.clan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.GroupRecord;

import java.util.ArrayList;
import java.util.List;

public class ClanPlateAdapter extends BaseAdapter {

	private List<GroupRecord> plates = new ArrayList<GroupRecord>();
	private Context context;

	public ClanPlateAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return plates.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// records from their own list rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlateViewHolder holder = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.grid_item_clan_plate, null);
			holder = new PlateViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.item_text);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgv_delete);
			convertView.setTag(holder);
		}else {
			holder = (PlateViewHolder) convertView.getTag();
		}
		GroupRecord plate = plates.get(position);
		// Every style property is reset on each bind. Without this, a recycled view that last
		// showed position 0 would keep its white text, its special background and its hidden
		// delete icon.
		holder.deleteIcon.setVisibility(View.VISIBLE);
		holder.label.setText(plate.getGroupName());
		holder.label.setBackgroundResource(R.drawable.btn_clan_plate_seletor);
		holder.label.setTextColor(context.getResources().getColor(R.drawable.clan_plate_text_color_selector));
		if (position == 0) {
			holder.label.setTextColor(0xffffffff);
			holder.label.setBackgroundResource(R.drawable.clan_plate_hot_seletor);
			holder.deleteIcon.setVisibility(View.GONE);//隐藏删除按钮
		}
		return convertView;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the grid to
	 * redraw. A null list makes getCount throw.
	 */
	public void setPlates(List<GroupRecord> plates) {
		this.plates = plates;
	}

	class PlateViewHolder {
		ImageView deleteIcon;
		TextView label;
	}
}
