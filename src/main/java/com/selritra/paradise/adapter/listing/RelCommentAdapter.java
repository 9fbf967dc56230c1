/*
 * Lists category rows, each titled by a key of typeMap and holding a grid of sub-options that are
 * toggled by tapping. A row's grid comes from smallTypeMap under that key's value in typeMap, and
 * it is filled later through putSmallTypes, so a row shows an empty grid until its options arrive.
 * Selection is one list shared by all grids that holds sub-option values, and getSelected returns
 * it. setData replaces the rows and clears the selection.
 */
package com.selritra.paradise.adapter.listing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.RelCommentActivity;
import com.selritra.paradise.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RelCommentAdapter extends BaseAdapter {

	/**
	 * Row titles, in the iteration order of the map given to setData.
	 */
	private List<String> bigTypeNames = new ArrayList<String>();
	private RelCommentActivity activity;
	/**
	 * Sub-options per category value; each inner map goes from label to value and keeps insertion
	 * order for the grid.
	 */
	private Map<String, LinkedHashMap<String, String>> smallTypeMap = new HashMap<String, LinkedHashMap<String, String>>();
	/**
	 * Values of tapped sub-options across all grids; a value that appears in two grids toggles in
	 * both.
	 */
	private List<String> selectedNames = new ArrayList<String>();
	private Map<String, String> typeMap;

	public RelCommentAdapter(RelCommentActivity activity,
			Map<String, String> typeMap) {
		this.activity = activity;
		// The constructor only stores the map; rows appear once setData fills bigTypeNames.
		this.typeMap = typeMap;
	}

	@Override
	public int getCount() {
		return bigTypeNames.size();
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

		BigTypeHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_rel_comment, null);
			holder = new BigTypeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BigTypeHolder) convertView.getTag();
		}

		String bigTypeName = bigTypeNames.get(position);
		final String typeName = typeMap.get(bigTypeName);
		holder.title.setText(bigTypeNames.get(position));
		LinkedHashMap<String, String> tempMap = smallTypeMap.get(typeName);

		// A fresh inner adapter is built on each bind; it reads selectedNames directly, so the
		// selection survives rebinding.
		SmallTypeAdapter adapter = new SmallTypeAdapter(activity);
		adapter.setItems(tempMap);
		holder.grid.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		return convertView;
	}

	public void setData(Map<String, String> typeMap) {
		this.typeMap = typeMap;
		bigTypeNames.clear();
		selectedNames.clear();
		for (String typeName : typeMap.keySet()) {
			bigTypeNames.add(typeName);
		}
		this.notifyDataSetChanged();
	}

	public void putSmallTypes(String typeName,
			LinkedHashMap<String, String> infos) {
		// A repeat call for the same category replaces its options.
		smallTypeMap.put(typeName, infos);
		this.notifyDataSetChanged();
	}

	public List<String> getSelected() {
		List<String> ids = new ArrayList<String>();
		// Returns the live selection list, not a copy.
		return selectedNames;
	}

	class BigTypeHolder {
		TextView title;
		GridViewForScrollView grid;

		public BigTypeHolder(View view) {
			title = (TextView) view.findViewById(R.id.txt_big_type_name);
			grid = (GridViewForScrollView) view
					.findViewById(R.id.gridview_small_type);
		}
	}

	class SmallTypeAdapter extends BaseAdapter {
		List<String> names = new ArrayList<String>();
		Map<String, String> typeMap;
		private RelCommentActivity activity;

		public SmallTypeAdapter(RelCommentActivity activity) {
			this.activity = activity;
		}

		public void setItems(LinkedHashMap<String, String> typeMap) {
			this.typeMap = typeMap;
			// A null map, meaning options not yet loaded, keeps names empty and gives a grid with
			// no cells.
			if (null != this.typeMap) {
				names.clear();
				for (String name : typeMap.keySet()) {
					names.add(name);
				}
			}

		}

		@Override
		public int getCount() {
			return names.size();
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

			SmallTypeHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.grid_item_comment_box, null);
				holder = new SmallTypeHolder();
				holder.label = (TextView) convertView
						.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (SmallTypeHolder) convertView.getTag();
			}

			// Selection tracks the value, not the label: for a map {"A" -> "12"}, tapping the "A"
			// cell adds "12" to selectedNames, and tapping it again removes "12".
			final String typeName = typeMap.get(names.get(position));

			if (selectedNames.contains(typeName)) {
				holder.label.setSelected(true);
			} else {
				holder.label.setSelected(false);
			}
			holder.label.setText(names.get(position));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedNames.contains(typeName)) {
						selectedNames.remove(typeName);
					} else {
						selectedNames.add(typeName);
					}
					// Refreshing only this grid is enough to redraw the selected state of its
					// cells.
					SmallTypeAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class SmallTypeHolder {
			TextView label;
		}

	}

}
