/*
 * Lets the user pick an area, and optionally a street in it, for the search type given in the
 * "searchType.key" extra, and returns the choice through setResult. The left list holds two fixed
 * entries followed by the areas of the current city. The right list holds the streets of the last
 * area tapped. Both levels are read from a DiskCache when present; otherwise they come from
 * SearchConfigRequest.cityConfig, whose replies reach the handler and are parsed, cached and
 * appended. Every exit puts "0" under "key" and a FilterItem under "whereFilter.key".
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.GoBackClickListener;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.list.FilterAdapter;
import com.selritra.paradise.adapter.list.FilterLevelAdapter;
import com.selritra.paradise.controller.FilterOptionsBase;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.FilterCache;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.io.File;
import java.util.ArrayList;

/**
 *选择区域
 */

public class AreaActivity extends BaseActivity {

	private TextView titleView;
	private ImageButton backButton;
	/**
	 * This is a relative cache root. initData appends the search type and "0", which gives
	 * "where/Filter/5/0" for search type "5".
	 */
	public static final String FILTER_DIR = "where" + File.separator + "Filter" + File.separator;
	/**
	 * Backs areaAdapter. Indexes 0 and 1 are fixed entries added in initData, and fetched areas
	 * follow them, so street replies look an area up by its position here.
	 */
	private ArrayList<FilterItem> areaItems = new ArrayList<FilterItem>();
    private ArrayList<FilterItem> streetItems = new ArrayList<FilterItem>();
    
    private ListView areaListView,streetListView;
    private FilterLevelAdapter areaAdapter = null;
    private FilterAdapter streetAdapter = null;
    private DiskCache filterCache = null;
    
    /**
     * Holds the name of the last area tapped at position 2 or later, or empty until such a tap. It
     * serves as the cache key for that area's streets and to check that a street reply still
     * matches the selection.
     */
    private String selectedAreaId = "";
    private String searchType = "";
    private String label = "";
    
    private AdapterView.OnItemClickListener  areaClickListener = new AdapterView.OnItemClickListener() {
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FilterItem item = (FilterItem) areaAdapter.getItem(position);
			
			
			areaAdapter.setSelectedPosition(position);
			areaAdapter.notifyDataSetInvalidated();

			// Position 0 returns at once, with the current city as the name and "2" as the value,
			// without showing any streets.
			if (position == 0) {
				Intent intent = new Intent();
                intent.putExtra("key", "0");
                intent.putExtra("whereFilter.key", new FilterItem(LocationUtils.getCity(AreaActivity.this), "", "2"));
                setResult(RESULT_OK, intent);
                AreaActivity.this.finish();
			} else if (position == 1) {
				
				// Position 1 fills the streets with nearby options built locally, with no request.
				// selectedAreaId keeps its earlier value.
				streetItems.clear();
				streetItems.addAll(FilterOptionsBase.nearbyOptions(AreaActivity.this));
				streetAdapter.notifyDataSetChanged();
			} else {
				streetItems.clear();
				selectedAreaId = item.getName();
				// The area name doubles as the cache key. On a miss, the street list stays empty
				// until onStreetsLoaded appends the reply.
				ArrayList<FilterItem> filters = FilterCache.loadFilter(filterCache, item.getName());
				if (filters != null) {    
                    streetItems.addAll(filters);
                } else {
                    // The request carries the area's position, so a reply that comes after another
                    // area was picked is dropped.
                    SearchConfigRequest.cityConfig(handler, searchType, "", item.getName(), position);
                }
				streetAdapter.notifyDataSetChanged();
			}
		}

	};
	
    private AdapterView.OnItemClickListener streetClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	FilterItem item = (FilterItem) streetAdapter.getItem(position);
        	// When the first street entry has value "4", it is rewritten in place to carry the
        	// selected area's name and value "3" before it is returned. Any other entry is
        	// returned unchanged.
        	if (position == 0 &&  item.getValue().equals("4")) {
        		
        		 item.setName(selectedAreaId);
        		 item.setValue(String.valueOf("3"));
			}
        	Intent intent = new Intent();
            intent.putExtra("key", "0");
            intent.putExtra("whereFilter.key",item);
            setResult(RESULT_OK, intent);
            AreaActivity.this.finish();
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 10009:
                    handleResponseWithHandler(msg.obj, handler, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object response) {
                            // arg1 is either R.id.handler_filter_level1, for the area-list
                            // request, or an area's position, for a street request; these match
                            // the last argument given to cityConfig.
                            if (msg.arg1 == R.id.handler_filter_level1) {
                                ArrayList<FilterItem> data = ResponseParser.parseCityFilters(response,
                                        R.id.handler_filter_level1);
                                onAreasLoaded(data);
                            } else if (areaItems.get(msg.arg1).getName().equals(selectedAreaId)) {
                                ArrayList<FilterItem> data = ResponseParser.parseCityFilters(response,
                                        R.id.handler_filter_level2);
                                onStreetsLoaded(data);
                            }
                        }

                    });
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_filter_top);
		inflateContentLayout(R.layout.activity_filter_area);
		
		searchType = getIntent().getStringExtra("searchType.key");
		label = getIntent().getStringExtra("label");
		initViews();
		initData();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(new GoBackClickListener(this));
		
		titleView.setText("" + label);

		areaListView = (ListView) findViewById(R.id.lvw_area);
		streetListView = (ListView) findViewById(R.id.lvw_street);
		areaListView.setOnItemClickListener(areaClickListener);
		streetListView.setOnItemClickListener(streetClickListener);
		
	}
	
	private void initData() {
		areaAdapter = new FilterLevelAdapter(this);
		areaAdapter.setItems(areaItems);
		streetAdapter = new FilterAdapter(AreaActivity.this);
        streetAdapter.setItems(streetItems);

		String dir = FILTER_DIR + searchType + File.separator + "0";
		filterCache = new DiskCache(dir);
		
		areaListView.setAdapter(areaAdapter);
		streetListView.setAdapter(streetAdapter);
		
		// These two placeholders take positions 0 and 1, which the area click listener treats as
		// the whole city and as nearby. Fetched areas start at position 2.
		areaItems.add(new FilterItem("", "", ""));
		areaItems.add(new FilterItem("", "", "0"));  // nearby option
		
		
		// The cache key is the current city name. A null or empty cached list counts as a miss and
		// sends a request.
		ArrayList<FilterItem> filters = FilterCache.loadFilter(filterCache, LocationUtils.getCity(this));
		if (filters != null && filters.size() > 0) {    //load from cache
			areaItems.addAll(filters);

        } else {
            SearchConfigRequest.cityConfig(handler, searchType, "", LocationUtils.getCity(this), R.id.handler_filter_level1);
        }
		areaAdapter.notifyDataSetChanged();

    }

	public void onAreasLoaded(ArrayList<FilterItem> filters) {
	    if (filters != null && filters.size() > 0) {
	        // The areas are saved under the city name, so the next opening reads them from the
	        // cache. A null or empty reply changes nothing.
	        FilterCache.saveFilter(filterCache, LocationUtils.getCity(this), filters);   
	        areaItems.addAll(filters);
	        areaAdapter.notifyDataSetChanged();
	    }
	}

    public void onStreetsLoaded(ArrayList<FilterItem> filters) {
        if (filters != null && filters.size() > 0) {
            // Without a selected area name nothing is cached, but the streets are still shown.
            if (!"".equals(selectedAreaId)) {   
                FilterCache.saveFilter(filterCache, selectedAreaId, filters);
            }
            streetItems.addAll(filters);
            streetAdapter.notifyDataSetChanged();
        }
    }
}
