/*
 * Shows top-level filter categories in a map popup. Each row has a title and, when channelMap
 * holds sub-items for that category's type id, a grid of those sub-items backed by a new
 * MapSmallCategoryAdapter. Tapping a sub-item records it as the selection, passes its level and
 * type id to the activity, starts a nearby search, remembers the row and grid cell that were
 * picked, and dismisses the popup. Tapping the title of row 0 clears the selection and filter id
 * and searches again. checkedStates and selectedPosition carry the pick across rebinds so the grid
 * can mark it.
 */
package com.selritra.paradise.adapter.list;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapCategoryAdapter extends BaseListAdapter {
	/**
	 * Null until setData, and getCount reads it, so setData must be called before the list is
	 * shown.
	 */
	private ArrayList<FilterItem> items = null;
	private LayoutInflater inflater;
	private PopupWindow popup;
	/**
	 * Keyed by a category's type id. The first entry in each list is handled as the "all" choice.
	 */
	private Map<String, ArrayList<FilterItem>> channelMap; // 机构筛选项
	/**
	 * Holds at most one entry, mapping a row position to its grid adapter, because it is cleared
	 * before each put.
	 */
	public Map<Integer, MapSmallCategoryAdapter> checkedStates = new HashMap<Integer, MapSmallCategoryAdapter>();
	private ChannelsMapActivityNew activity;
	private FilterItem selected; // 用户选择状态
	private int selectedPosition;
	public MapSmallCategoryAdapter childAdapter;

	public MapCategoryAdapter(ChannelsMapActivityNew activity,
			PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
		this.inflater = LayoutInflater.from(activity);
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

	@Override
	public void setData(Object data) {
		items = (ArrayList<FilterItem>) data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryHolder holder;
		final FilterItem item = items.get(position);
		if (convertView == null) {
			holder = new CategoryHolder();
			convertView = inflater.inflate(
					R.layout.map_filter_category_list_item, parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_big_category_name);
			// Captured once per inflated row so the original color can be restored after greying.
			holder.defaultColor = holder.title.getTextColors();
			holder.grid = (GridViewForScrollView) convertView
					.findViewById(R.id.gridView_map_filter);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		holder.title.setText(item.getName());
		// While any pick is recorded, every title is greyed; with none, the color saved at inflate
		// time is restored.
		if (checkedStates.size() > 0) {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.font_gray1_color));
		} else {
			holder.title.setTextColor(holder.defaultColor);
		}

		// A fresh sub-adapter is created on each bind, so its check marks come only from
		// setChecked below.
		childAdapter = new MapSmallCategoryAdapter(activity);
		holder.grid.setVisibility(View.GONE);
		if (channelMap != null && channelMap.containsKey(item.getTypeId())) { // 显示子分类
			holder.grid.setVisibility(View.VISIBLE);
			childAdapter.setItems(channelMap.get(item.getTypeId()));
			// Only the row whose position was recorded marks selectedPosition in its grid.
			if (checkedStates.containsKey(position)) { // 重新选择过
				childAdapter.setChecked(selectedPosition, true);
			}
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int childPosition, long id) {
					FilterItem filterItem = channelMap
							.get(item.getTypeId()).get(
									childPosition);
					// The "all" entry is rewritten in place with the parent's name and type id and
					// level "5", so the filter covers the whole category. The item lives in
					// channelMap, so the change persists there.
					if (childPosition == 0) {  //全部选项
						filterItem.setName(item.getName());
						filterItem.setTypeId(item.getTypeId());
						filterItem.setLevel("5");
					}
					MapCategoryAdapter.this.setSelected(filterItem);
					activity.setFilterId(filterItem.getLevel());
					activity.setFilterInfo(filterItem.getTypeId());
					activity.searchNearby();
					checkedStates.clear();
					// position is the final parameter captured when this row was bound, so it
					// identifies the row.
					checkedStates.put(position, childAdapter);
					selectedPosition = childPosition;
					popup.dismiss();
				}
			});
		}

		holder.grid.setAdapter(childAdapter);
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first row's title acts as a reset; clicks on the titles of other rows
				// do nothing.
				if (position == 0) {
					checkedStates.clear();
					setSelected(null);
					activity.setFilterId(null);
					activity.searchNearby();
					popup.dismiss();
				}
			}
		});
		return convertView;
	}

	protected class CategoryHolder {
		GridViewForScrollView grid;
		TextView title;
		ColorStateList defaultColor;
	}

	public void setChannelMap(Map<String, ArrayList<FilterItem>> channelMap) {
		this.channelMap = channelMap;
	}

	public FilterItem getSelected() {
		return selected;
	}

	public void setSelected(FilterItem selected) {
		this.selected = selected;
	}
}
