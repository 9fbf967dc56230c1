/*
 * Lets the user pick a two-level location filter and returns the chosen FilterItem to the caller
 * as the activity result under "whereFilter.key". Level-one items come from a DiskCache keyed by
 * the config value, or from SearchConfigRequest when that cache gives nothing. Tapping an area
 * loads its second-level items the same way, keyed by the area's name. Replies arrive on the
 * handler, which routes them by msg.arg1 to addAreas or addStreets; both append to the lists and
 * cache the new items. Any street tap, and a tap on area row 0, finishes the screen with
 * RESULT_OK.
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
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.FilterCache;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.io.File;
import java.util.ArrayList;

public class FilterCategoryActivity extends BaseActivity {
	public static final String filterDir = "where" + File.separator + "Filter" + File.separator;
	private TextView titleView;

	private ListView areaListView;
	private ListView streetListView;
	/**
	 * Both lists are passed to their adapters once in initData and are afterwards only changed in
	 * place, each change followed by a notify call.
	 */
	private ArrayList<FilterItem> areaItems = new ArrayList<FilterItem>();
	private ArrayList<FilterItem> streetItems = new ArrayList<FilterItem>();
	private FilterLevelAdapter areaAdapter = null;
	private FilterAdapter streetAdapter = null;
	private DiskCache dataFile = null;
	/**
	 * Set from the tapped area row and empty until an area other than row 0 is tapped; addStreets
	 * checks this before caching.
	 */
	private String selectedAreaCode = "";
	private String selectedAreaName = "";
	private String searchType = "";
	private String label = "";
	private String configValue = "";
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateTopLayout(R.layout.include_filter_top);
		inflateContentLayout(R.layout.activity_filter_area);
		// All three extras are read before initViews and initData, which use label for the title
		// and searchType and configValue for the cache path and the first request.
		searchType = getIntent().getStringExtra("searchType.key");
		configValue = getIntent().getStringExtra("configValue");
		label = getIntent().getStringExtra("label");
		initViews();
		initData();

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(new GoBackClickListener(this));
		titleView.setText(label + "");
		areaListView = (ListView) findViewById(R.id.lvw_area);
		streetListView = (ListView) findViewById(R.id.lvw_street);
		areaListView.setOnItemClickListener(areaClickListener);
		streetListView.setOnItemClickListener(streetClickListener);
	}

	private void initData() {
		areaAdapter = new FilterLevelAdapter(this);
		areaAdapter.setItems(areaItems);
		streetAdapter = new FilterAdapter(this);
		streetAdapter.setItems(streetItems);
		// Example: searchType "2" and configValue "7" give the cache path where/2/7 when '/' is
		// the separator.
		String path = "where" + File.separator + searchType + File.separator + configValue;
		dataFile = new DiskCache(path);
		areaListView.setAdapter(areaAdapter);
		streetListView.setAdapter(streetAdapter);
		// 先判断从缓存中是否取到数据，如果取到算是成功
		ArrayList<FilterItem> savedItems = FilterCache.loadFilter(dataFile, configValue);
		// Only a non-empty cached list counts as a hit; null or empty falls through to a request
		// tagged with handler_filter_level1, so the handler can tell it is the top level.
		if (savedItems != null && savedItems.size() > 0) {
			areaItems.addAll(savedItems);
		} else {
			// 如果没有取到再发请求
			SearchConfigRequest.searchConfigPaged(handler, configValue, "", R.id.handler_filter_level1);
		}
		areaAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener areaClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FilterItem areaItem = (FilterItem) areaAdapter.getItem(position);
			areaAdapter.setSelectedPosition(position);
			areaAdapter.notifyDataSetInvalidated();
			// Row 0 returns the area item itself with its type id and the "key" extra both set to
			// "5", without loading streets.
			if (position == 0) {
				Intent intent = new Intent();
				areaItem.setTypeId("5");
				intent.putExtra("key", "5");
				intent.putExtra("whereFilter.key", areaItem);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Streets of the previously picked area are dropped before the new ones are loaded
				// or requested.
				streetItems.clear();
				selectedAreaCode = areaItem.getName();
				selectedAreaName = areaItem.getTypeId();
				// 先从缓存中取数据，取不到再从网络上拿
				ArrayList<FilterItem> savedItems = FilterCache.loadFilter(dataFile, areaItem.getName());

				// Unlike the level-one lookup, any non-null cached list is used here, an empty one
				// included, and then no request is sent.
				if (savedItems != null) {
					streetItems.addAll(savedItems);
				} else {
					// The request carries the area's position, so a reply that comes after another
					// area was picked is dropped.
					SearchConfigRequest.searchConfigPaged(handler, "", areaItem.getTypeId(), position);
				}
				streetAdapter.notifyDataSetChanged();
			}
		}
	};
	private AdapterView.OnItemClickListener streetClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FilterItem areaItem = (FilterItem) streetAdapter.getItem(position);
			// Row 0 of the street list is turned into the selected area: its name, type id and
			// level are overwritten with the stored area values before it is returned.
			if (position == 0) {
				areaItem.setName(selectedAreaCode);
				areaItem.setTypeId(selectedAreaName);
				areaItem.setLevel("5");

			}
			Intent intent = new Intent();
			intent.putExtra("key", "5");
			intent.putExtra("whereFilter.key", areaItem);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.what 1 shows the server text, 5001 a generic request error and 10010 a response
			// to parse; other codes are ignored. Returning false lets Handler's own handleMessage
			// run afterwards.
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(FilterCategoryActivity.this, msg.obj.toString());
				break;
			case 5001:
				ToastUtil.showRequestError(FilterCategoryActivity.this);
				break;
			case 10010:
				handleResponseWithHandler(msg.obj, handler, new ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						ArrayList<FilterItem> items = ResponseParser.parseTableFilters(object, msg.arg1);
						// arg1 is either the level-one marker id or the position of the tapped
						// area; a street reply is matched by comparing that area's name with
						// selectedAreaCode.
						if (msg.arg1 == R.id.handler_filter_level1)
							addAreas(items);
						else if (areaItems.get(msg.arg1).getName().equals(selectedAreaCode))
							addStreets(items);

					}
				});
				break;

			default:
				break;
			}
			return false;
		}
	});

	public void addAreas(ArrayList<FilterItem> tmpItems) {
		// A null or empty reply changes nothing and is not cached.
		if (tmpItems != null && tmpItems.size() > 0) {
			FilterCache.saveFilter(dataFile, configValue, tmpItems);
			areaItems.addAll(tmpItems);
			areaAdapter.notifyDataSetChanged();
		}
	}

	public void addStreets(ArrayList<FilterItem> tmpItems) {
		if (tmpItems != null && tmpItems.size() > 0) {
			// Streets are cached under the selected area's name, the same key the area click uses
			// to read them back.
			if (!"".equals(selectedAreaCode)) {
				FilterCache.saveFilter(dataFile, selectedAreaCode, tmpItems);
			}
			streetItems.addAll(tmpItems);
			streetAdapter.notifyDataSetChanged();
		}
	}

}
