/*
 * Drives a two-column area filter popup: the left list holds two fixed rows followed by the city's
 * areas, and the right list holds the streets or nearby options for the chosen area. Area lists
 * and per-area street lists are read first from a disk cache under the city's folder and otherwise
 * requested from the server. Replies come back through the shared handler and are cached and shown
 * by onAreasLoaded and onStreetsLoaded. Picking a final entry passes a FilterItem to the hosting
 * search result activity and dismisses the popup. selectedArea ties a pending street reply to the
 * area still chosen.
 */
package com.selritra.paradise.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.where.SearchResultActivity;
import com.selritra.paradise.activity.where.SearchResultCourseActivity;
import com.selritra.paradise.adapter.list.FilterAdapter;
import com.selritra.paradise.adapter.list.FilterLevelAdapter;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.FilterCache;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.io.File;
import java.util.ArrayList;

public class AreaFilterPopup {

    /**
     * Relative cache folder; loadAreas appends the city name and "0", giving for example
     * where/Filter/<cityName>/0 where the separator is "/".
     */
    public final static String FILTER_PATH = "where" + File.separator + "Filter" + File.separator;
	// 筛选菜单中的List
	private ListView areaList, streetList;
	
	// 左右两边的data
	private ArrayList<FilterItem> areaItems = new ArrayList<FilterItem>();
	/**
	 * Both lists are given to the adapters once and then changed in place, so each change must be
	 * followed by a notify call on the matching adapter.
	 */
	private ArrayList<FilterItem> streetItems = new ArrayList<FilterItem>();

	// 用Adapter管理listview中的item显示

	private FilterLevelAdapter areaAdapter = null;

	private FilterAdapter streetAdapter = null;
	
	private BaseActivity activity;
	
	private PopupWindow popup;
	
	/**
	 * One cache per city, shared by the area list (keyed by the located city) and every street
	 * list (keyed by area name).
	 */
	private DiskCache filterCache= null;
	
	/**
	 * Name of the area whose streets are shown; it stays empty until a row past the two fixed rows
	 * is tapped, and both streetClickListener and the handler read it.
	 */
	private String selectedArea = "";
	
	private String cityName = "";

	public AreaFilterPopup(BaseActivity activity, View view, String cityName, PopupWindow popup) {

		this.activity = activity;
		this.cityName = cityName;
		this.popup = popup;
		bindViews(view);
		// bindViews must run first, because loadAreas sets adapters on the list views it looks up.
		loadAreas();

	}

	private void bindViews(View view) {

		areaList = (ListView) view.findViewById(R.id.lvw_area);
		streetList = (ListView) view.findViewById(R.id.lvw_street);

		areaList.setOnItemClickListener(areaClickListener);

		streetList.setOnItemClickListener(streetClickListener);

	}

	private void loadAreas() {

		areaAdapter = new FilterLevelAdapter(activity);
		areaAdapter.setItems(areaItems);
		streetAdapter = new FilterAdapter(activity);
		streetAdapter.setItems(streetItems);
		
		String cache_path = FILTER_PATH + cityName + File.separator + "0";
		
		filterCache = new DiskCache(cache_path);

		areaList.setAdapter(areaAdapter);
		streetList.setAdapter(streetAdapter);
		// Positions 0 and 1 are reserved: areaClickListener treats 0 as the whole city and 1 as
		// the nearby options, so cached or loaded areas always start at position 2.
		areaItems.add(new FilterItem("", "", ""));
		areaItems.add(new FilterItem("", "", "0"));
		// The level-one cache key is the located city from LocationUtils, while the folder uses
		// the cityName passed in.
		ArrayList<FilterItem> cache =  FilterCache.loadFilter(filterCache, LocationUtils.getCity(activity));
		if(cache != null && cache.size() > 0){
			areaItems.addAll(cache);
		}else{
			// The tag R.id.handler_filter_level1 lets the handler tell this reply from street
			// replies, which are tagged with area positions.
			SearchConfigRequest.cityConfig(handler, cityName, "", LocationUtils.getCity(activity), R.id.handler_filter_level1);
		}
		
		// Shows the fixed rows and any cached areas; a server reply is added later by
		// onAreasLoaded.
		areaAdapter.notifyDataSetChanged();

	}
	
	private AdapterView.OnItemClickListener areaClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			
			FilterItem item = (FilterItem) areaAdapter.getItem(position);
			areaAdapter.setSelectedPosition(position);
			areaAdapter.notifyDataSetInvalidated();
			streetAdapter.setUnit(position);
			
			if (position == 0) {
				
				// The whole-city row is applied with value "2", which
				// SchoolFilterTitle.onOptionSelected shows as an empty label.
				item = new FilterItem(LocationUtils.getCity(activity), "", "2");
				if (activity instanceof SearchResultActivity) {
					((SearchResultActivity)activity).applyFilter(1000, "0", item);
				}else if (activity instanceof SearchResultCourseActivity) {
					((SearchResultCourseActivity)activity).applyFilterResult(1000, "0", item);
				}
				// The street list is emptied so that reopening the popup does not show the
				// previous area's streets.
				popup.dismiss();
				streetItems.clear();
				streetAdapter.notifyDataSetChanged();
				
			}else if (position == 1) {

				streetItems.clear();
				// Nearby options come from FilterOptionsBase and are neither cached nor requested.
				streetItems.addAll(FilterOptionsBase.nearbyOptions(activity));
				streetAdapter.setItems(streetItems);
				streetAdapter.notifyDataSetChanged();
				
			}else{
				streetItems.clear();
				
				selectedArea = item.getName();
				// Any non-null cache counts as a hit here, even an empty one, so no request is
				// sent in that case.
				ArrayList<FilterItem> cache = FilterCache.loadFilter(filterCache, item.getName());
				if(cache != null){
					streetItems.addAll(cache);
				}else{
					// The request carries the area's position, so a reply that comes after another
					// area was picked is dropped.
					SearchConfigRequest.cityConfig(handler, cityName, "", item.getName(), position);
				}
				// After a request the list stays empty until onStreetsLoaded appends the reply.
				streetAdapter.setItems(streetItems);
				streetAdapter.notifyDataSetChanged();
			}
			
		}

	};

	private AdapterView.OnItemClickListener streetClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			FilterItem item = (FilterItem) streetAdapter.getItem(position);
			// A first entry with value "4" is rewritten in place to carry selectedArea as its name
			// and "3" as its value before it is applied; onStreetsLoaded blanked that name when
			// caching. The object belongs to streetItems, so it keeps this form afterwards.
			if (position == 0 && item.getValue().equals("4")) {
				item.setName(selectedArea);
				item.setValue(String.valueOf("3"));
			}
			if (activity instanceof SearchResultActivity) {
				((SearchResultActivity)activity).applyFilter(1000, "0", item);
			}else if (activity instanceof SearchResultCourseActivity) {
				((SearchResultCourseActivity)activity).applyFilterResult(1000, "0", item);
			}
			
			// Marks only the tapped row as selected before the popup closes.
			streetAdapter.selectOnly(position, true);
			popup.dismiss();
		}

	};


	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(final Message msg) {

			// Only message 10009 is handled; returning false lets the Handler's own handleMessage
			// run after this callback.
			switch (msg.what) {

			case 10009:

				activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
					
					@Override
					public void onSuccess(Object results) {
					
						// Level-one replies carry the resource id in arg1; any other arg1 is read
						// as the position of the area that sent the request.
						if (msg.arg1 == R.id.handler_filter_level1) {
							
							ArrayList<FilterItem> filterList = ResponseParser.parseCityFilters(results, R.id.handler_filter_level1);
							onAreasLoaded(filterList);
							
						}else if (areaItems.get(msg.arg1).getName().equals(selectedArea)) {
							
							ArrayList<FilterItem> filterList = ResponseParser.parseCityFilters(results, R.id.handler_filter_level2);
							onStreetsLoaded(filterList);
							
						}
						
					}
				});
				break;
			}
			return false;
		}

	});
	/**
	 * 缓存并显示一级筛选项
	 * */
	public void onAreasLoaded(ArrayList<FilterItem> items) {

		// Null or empty replies are neither cached nor shown, so the next popup requests them
		// again.
		if (items != null && items.size() > 0) {
			// Saved under the located city, the same key loadAreas reads.
			FilterCache.saveFilter(filterCache, LocationUtils.getCity(activity), items);
			// Appended after the two fixed rows, keeping positions 0 and 1 reserved.
			areaItems.addAll(items);
			areaAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * 缓存并显示二级筛选项
	 * */
	public void onStreetsLoaded(ArrayList<FilterItem> items) {
		if (items != null && items.size() > 0) {
			// With no area chosen the reply is shown but not cached; otherwise the first item's
			// name is blanked before saving.
			if (!"".equals(selectedArea)) {
				items.get(0).setName("");
				FilterCache.saveFilter(filterCache, selectedArea, items);
			}
			// Appends rather than replaces, relying on areaClickListener having cleared
			// streetItems before the request.
			streetItems.addAll(items);
			streetAdapter.setItems(streetItems);
			streetAdapter.notifyDataSetChanged();
		}
	}

}
