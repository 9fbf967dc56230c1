/*
 * Backs one category's grid of sub-filters. Cell 0 is labelled "全部" and the other cells show item
 * names, and at most one checked cell is drawn in a fixed highlight color. setItems must be called
 * before setChecked because it sizes the checked array to match the list. setData does nothing
 * here.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterItem;

import java.util.ArrayList;
import java.util.Arrays;

public class MapSmallCategoryAdapter extends BaseListAdapter {
	private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
	private LayoutInflater inflater;
	/**
	 * One flag per item; null until setItems is called.
	 */
	private boolean[] checked;

	public MapSmallCategoryAdapter(Context c) {
		this.inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(ArrayList<FilterItem> items) {
		this.items = items;
		// Creating a new array clears all checks whenever the items change.
		checked = new boolean[items.size()];
		Arrays.fill(checked, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmallCategoryHolder holder;
		FilterItem item = items.get(position);
		if (convertView == null) {
			holder = new SmallCategoryHolder();
			convertView = inflater.inflate(
					R.layout.map_filter_category_list_girdview_item, parent,
					false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_small_category_name);
			convertView.setTag(holder);
		} else {
			holder = (SmallCategoryHolder) convertView.getTag();
		}
		// Cell 0 always shows the fixed label, whatever its item's name.
		if(position == 0){
			holder.nameView.setText("全部");
		}else{
			holder.nameView.setText(item.getName());
		}
		// The color is set only for the checked cell.
		if (checked != null && checked.length > 0 && checked[position]) {
			holder.nameView.setTextColor(0xffff9500);
		}
		return convertView;
	}

	/**
	 * Every flag is cleared first, so at most one cell is checked. position must fall inside the
	 * list passed to setItems, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setChecked(int position, boolean wantCheck) {
		for (int i = 0; i < checked.length; i++) { // 只允许每次选择一个子菜单
			checked[i] = false;
		}
		checked[position] = wantCheck;
	}

	@Override
	public void setData(Object data) {
	}

	protected class SmallCategoryHolder {
		TextView nameView;
	}
}
