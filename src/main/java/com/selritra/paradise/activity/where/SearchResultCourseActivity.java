/*
 * Shows course search results as a paged list or on a Baidu map, and rebuilds the search request
 * from the user's filter choices. onCreate seeds filters from the keyword extra, turns filterMap
 * into "search" nodes of searchParams, and calls requestPage, which sends a CourseEvent through
 * AppServiceManager. onEventMainThread parses the reply into courseItems, replacing the list after
 * a filter change or adding to it for a further page. Filter, sort, map-centre and paging requests
 * arrive as Handler messages in handleMessage, and each resets or keeps pageIndex before
 * requesting again. The mapButton tag (0 list, 1 map) decides which view refreshCurrentView
 * updates and what back does.
 */
package com.selritra.paradise.activity.where;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.SupportMapFragment;
import com.selritra.paradise.R;
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.adapter.list.SearchChannelAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.controller.FilterOptionsBase;
import com.selritra.paradise.controller.MapResultController;
import com.selritra.paradise.controller.SearchFilterController;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.MapLocation;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SearchResultCourseActivity extends SearchResultBaseActivity
		implements Handler.Callback, android.view.View.OnClickListener,
		SearchResultListFragment.LoadMoreListener {

	private static final String TAG = SearchResultCourseActivity.class
			.getSimpleName();

	private ImageButton backButton;
	private ImageButton searchButton;
	private Button contributeButton;
	private ImageButton mapButton;
	/**
	 * One list instance shared by the adapter, the list fragment and the map controller; it is
	 * cleared and refilled in place, so all of them see the same results.
	 */
	private ArrayList<UserInfo> courseItems;
	private HashMap<Integer, ArrayList<UserInfo>> itemsByPage;

	/**
	 * Set when the map fragment is first added, so onResume can bind the controller to it;
	 * onResume clears the flag after use.
	 */
	private boolean needsRefresh = false;

	private String searchType = "";
	private FilterOptionsBase filterHandler;
	private String title = "";
	private TextView titleText;
	private ArrayList<UserInfo> cachedItems = null;
	private int pageIndex2 = 0;

	private FragmentManager fragmentManager;
	private SupportMapFragment mapFragment;
	private SearchResultListFragment listFragment;
	private BaseListAdapter adapter;
	private MapResultController switcher;

	private String keyWords = "";

	/**
	 * Static, so every instance shares it. It is cleared in onCreate, and in onDestroy by the
	 * instance that last cleared it, so selections from one screen do not carry into the next.
	 */
	public static HashMap<String, FilterItem> activeFilters = new HashMap<String, FilterItem>();

	/**
	 * The instance that last cleared activeFilters; onDestroy clears the map only if it is still
	 * this owner, so an older screen being destroyed does not wipe a newer screen's selections.
	 */
	private static SearchResultCourseActivity filterOwner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZXHApplication application = (ZXHApplication) getApplication();
		// The map manager lives on the Application and is created once, then reused by later
		// instances of this screen.
		if (application.mapManager == null) {
			application.mapManager = new BMapManager(getApplicationContext());
			application.mapManager.init(null);
		}

		inflateTopLayout(R.layout.include_search_result_top);
		inflateContentLayout(R.layout.fragment_search_result);
		// The handler must exist before initViews, because MapResultController is built with it
		// there.
		handler = new Handler(this);

		searchType = getIntent().getStringExtra("searchType.key");
		keyWords = getIntent().getStringExtra("searchKeyWords.key");
		fragmentManager = getSupportFragmentManager();
		courseItems = new ArrayList<UserInfo>();
		itemsByPage = new HashMap<Integer, ArrayList<UserInfo>>();

		// Order matters: initViews sets mapButton and switcher and initData builds the adapter,
		// and switchView(0) needs all three.
		initViews();
		initData();
		titleText.setText(title);
		switchView(0);
		initBaseSearchParams();

		activeFilters.clear();
		filterOwner = this;
		// A non-empty keyword is recorded in activeFilters under "3" and in filterMap under "7",
		// so it becomes part of the first request.
		if (!TextUtils.isEmpty(keyWords)) {
			activeFilters.put("3",
					new FilterItem("", "",
							keyWords));
			filterMap.put("7", new FilterItem("",
					"", keyWords));
		}

		// Any old "search" nodes are removed before the current filters are added again, so
		// filters do not pile up between requests.
		clearSearchParams(searchParams);
		fillRequestParams(filterMap, searchParams);
		requestPage();
	}

	private void initData() {
		adapter = new SearchChannelAdapter(this, courseItems, keyWords);
		searchSource = "search_course";
		title = getString(R.string.where_to_learn_course);
		filterHandler = new SearchFilterController(this, searchType);
	}

	private void initViews() {
		switcher = new MapResultController(this, handler);
		titleText = (TextView) findViewById(R.id.txt_title);
		searchButton = (ImageButton) findViewById(R.id.imgbtn_search);
		mapButton = (ImageButton) findViewById(R.id.imgbtn_map);
		mapButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		contributeButton = (Button) findViewById(R.id.btn_contribute);
		contributeButton.setOnClickListener(this);
	}

	/**
	 * Sends one page request; the reply comes back as a CourseEvent in onEventMainThread. The
	 * progress dialog is shown only for filter, sort or map requests (filterFlag non-zero); paging
	 * from onLoadMore sets filterFlag to 0 and relies on the list footer instead.
	 */
	public void requestPage() {
		if (!hasMore) {
			setLoading(true);
		}
		if (filterFlag != 0) {
			showProgress();
		}
		// The offset is pageIndex times Defaults.pageSize; for example, page 2 with a page size of
		// 10 asks for results from item 20.
		searchParams.setByPath("start_num", new Node(
				"start_num", pageIndex * Defaults.pageSize));
		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request",
						new AppEvent.CourseEvent(searchParams)));
	}

	public void onEventMainThread(AppEvent.CourseEvent event) {
		handleResponseWithHandler(event.getExtra(), handler,
				new ResultCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object anything) {
						ArrayList<UserInfo> items = ResponseParser.parseChannelsWithCourses(anything);

						// pageIndex advances only when a page has rows, so an empty reply leaves
						// the next request at the same offset.
						if (items.size() > 0) {
							pageIndex++;
							// After a filter, sort or map change the list is replaced; after a
							// plain page request the new rows are added to the end.
							if (filterFlag == R.id.handler_filter) {
								courseItems.clear();
								courseItems.addAll(items);
							} else {
								courseItems.addAll(items);
							}
						} else {
							// An empty reply to a filter change still clears the old results, so
							// rows that no longer match are not left on screen.
							if (filterFlag == R.id.handler_filter) {
								courseItems.clear();
							}
							ToastUtil.showToast(SearchResultCourseActivity.this,
									R.string.data_null);
						}
						refreshCurrentView();
						dismissProgress();
						// Hiding the footer lets onLoadMore request again, because it only fires
						// while the footer is GONE.
						listFragment.setFooterVisibility(View.GONE);
					}
				});
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		dismissProgress();
		ToastUtil.showToast(this, ((AppEvent.ReqStatusEvent) event).getText());
		listFragment.setFooterVisibility(View.GONE);
	}

	@Override
	protected void onMessageEvent(BaseEvent event) {
		listFragment.setFooterVisibility(View.GONE);
		dismissProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Code 1000 picks a main option and stores it in filterMap under the returned key. Code
		// 1001 picks a sub-option. Code 1002 picks a sort, and the returned key is the sort id.
		switch (requestCode) {
		case 1000:
			if (resultCode == RESULT_OK) {
				String selectKey = i.getStringExtra("key");
				FilterItem selectedFilterItem = (FilterItem) i
						.getSerializableExtra("whereFilter.key");
				filterHandler.onOptionSelected(selectedFilterItem);
				filterMap.put(selectKey, selectedFilterItem);
				handler.sendEmptyMessage(R.id.handler_filter);
			}
			break;
		case 1001:
			if (resultCode == RESULT_OK) {
				String selectKey = i.getStringExtra("key");
				FilterItem selectedFilterItem = (FilterItem) i
						.getSerializableExtra("whereFilter.key");
				filterHandler.onSubOptionSelected(selectKey, selectedFilterItem);
				// A sub-option with a value is recorded in activeFilters, and keys "1" and "2" are
				// copied into filterMap as "8" and "9"; an empty value removes those entries.
				if (!TextUtils.isEmpty(selectedFilterItem.getValue())) {
					activeFilters.put(selectKey, selectedFilterItem);
					if (selectKey.equals("1")) {
						filterMap.put("8", selectedFilterItem);
					} else if (selectKey.equals("2")) {
						filterMap.put("9", selectedFilterItem);
					}
				} else {
					activeFilters.remove(selectKey);
					if (selectKey.equals("1")) {
						filterMap.remove("8");
					} else if (selectKey.equals("2")) {
						filterMap.remove("9");
					}
				}
				handler.sendEmptyMessage(R.id.handler_filter);
			}
			break;
		case 1002:
			if (resultCode == RESULT_OK) {
				String selectKey = i.getStringExtra("key");
				FilterItem selectedFilterItem = (FilterItem) i
						.getSerializableExtra("whereFilter.key");
				filterHandler.onOptionDeselected(selectedFilterItem);
				handler.obtainMessage(R.id.handler_sort, selectKey)
						.sendToTarget();
			}
			break;
		}
	}

	/**
	 * Handles the same three request codes as onActivityResult, for callers that pass the key and
	 * item directly and have no result Intent.
	 */
	public void applyFilterResult(int requestCode, String killeventKey,
			FilterItem filterItem) {
		switch (requestCode) {
		case 1000:
			filterHandler.onOptionSelected(filterItem);
			filterMap.put(killeventKey, filterItem);
			handler.sendEmptyMessage(R.id.handler_filter);
			break;
		case 1001:
			filterHandler.onSubOptionSelected(killeventKey, filterItem);
			if (!TextUtils.isEmpty(filterItem.getValue())) {
				activeFilters.put(killeventKey, filterItem);
				if (killeventKey.equals("1")) {
					filterMap.put("8", filterItem);
				} else if (killeventKey.equals("2")) {
					filterMap.put("9", filterItem);
				}
			} else {
				activeFilters.remove(killeventKey);
				if (killeventKey.equals("1")) {
					filterMap.put("8", filterItem);
				} else if (killeventKey.equals("2")) {
					filterMap.put("9", filterItem);
				}
			}
			handler.sendEmptyMessage(R.id.handler_filter);
			break;
		case 1002:
			filterHandler.onOptionDeselected(filterItem);
			handler.obtainMessage(R.id.handler_sort, killeventKey).sendToTarget();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			// Leaving from the list view drops the chosen filters.
			if (mapButton.getTag().equals(0)) {
				filterMap.clear();
			}
			onBackPressed();
			break;
		case R.id.btn_contribute:
			Navigator.startContributeActivity(this);
			break;
		case R.id.imgbtn_search:
			Navigator.startSearchActivity(this, searchType, true);
			break;
		case R.id.imgbtn_map:
			if (mapButton.getTag().equals(0)) {
				switchView(1);
			} else {
				switchView(0);
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		MapLocation location;
		// Returning false lets the Handler's own handleMessage run after this callback.
		switch (msg.what) {
		case 5001: // request failed
			ToastUtil.showRequestError(this);
			listFragment.setFooterVisibility(View.GONE);
			dismissProgress();
			break;
		// Restarts from page 0 and rebuilds every search node from filterMap.
		case R.id.handler_filter:
			filterFlag = R.id.handler_filter;
			pageIndex = 0;
			clearSearchParams(searchParams);
			fillRequestParams(filterMap, searchParams);
			requestPage();
			break;
		// Sorting keeps the current search nodes and only sets search_sort; filterFlag is set to
		// the filter value so the reply replaces the list.
		case R.id.handler_sort:
			filterFlag = R.id.handler_filter;
			pageIndex = 0;
			String sort_id = msg.obj.toString();
			searchParams.setByPath("search_sort", new Node("search_sort", sort_id));
			requestPage();
			break;
		case R.id.handler_refurbish: // 以当前地图中心点为原点进行搜索。
			filterFlag = R.id.handler_filter;
			pageIndex = 0;
			location = (MapLocation) msg.obj;
			searchParams.setByPath("map_x", new Node("map_x", location.getLongitude()));
			searchParams.setByPath("map_y", new Node("map_y", location.getLatitude()));
			// A radius is added as filter "0" only when it is positive; handler_filter is then
			// posted so the nodes are rebuilt with the new centre.
			if (location.getRadius() > 0) {
				filterMap.put("0", new FilterItem(String.valueOf(location
						.getRadius()), "", "0"));
			}
			handler.sendEmptyMessage(R.id.handler_filter);
			break;
		case R.id.handler_page:
			// Shows a toast instead of requesting when no more pages are expected.
			if (hasMore) {
				showProgress();
				filterFlag = 0;
				requestPage();
			} else {
				ToastUtil.showToast(this, R.string.data_null);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Removes every node found at the "search" path from the request.
	 */
	private void clearSearchParams(HttpRequest params) {
		ArrayList<Node> nodes = (ArrayList<Node>) params.getNodesByPath("search");
		for (Node node : nodes) {
			params.removeChild(node);
		}
	}

	private void fillRequestParams(HashMap<String, FilterItem> filterMap,
			HttpRequest params) {
		// Each filterMap entry becomes one "search" node. Key "0" takes its search_id from the
		// item's value. Any other key is sent as the search_id, and only when the item's value is
		// non-empty.
		for (Map.Entry<String, FilterItem> entry : filterMap.entrySet()) {
			String key = entry.getKey();
			FilterItem value = entry.getValue();
			if (key.equals("0")) {
				ParentNode pn = new ParentNode("search");
				pn.addChild(new Node("search_id", value.getValue()));
				// A numeric name is sent as that number minus 50, so name "1000" gives 950; a name
				// that is not numeric is sent as is.
				pn.addChild(new Node("search_info",
						StringUtils.isNumeric(value.getName()) ? (Integer
								.valueOf(value.getName()) - 50)
								: value.getName()));
				params.addChild(pn);
			} else {
				if (!TextUtils.isEmpty(value.getValue())) {
					ParentNode pn = new ParentNode("search");
					pn.addChild(new Node("search_id", key));
					// For key "13" the search_info is sent empty instead of the item's value.
					if (!key.equals("13")) {
						pn.addChild(new Node("search_info", value.getValue()));
					} else {
						pn.addChild(new Node("search_info", ""));
					}
					params.addChild(pn);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only once after the map fragment is first added: it binds the controller to that
		// fragment and draws the current results on it.
		if (needsRefresh) {
			needsRefresh = false;
			switcher.init(mapFragment);
			switcher.setPlaces(courseItems);
			switcher.nextPage();
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mapFragment != null)
			transaction.hide(mapFragment);
		if (listFragment != null)
			transaction.hide(listFragment);
	}

	/**
	 * Hides both fragments, then shows or lazily adds the requested one: 0 is the list, 1 is the
	 * map. Any exception is logged and not rethrown.
	 */
	private void switchView(int viewIndex) {
		try {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			hideFragments(transaction);
			switch (viewIndex) {
			case 0:
				mapButton.setImageResource(R.drawable.ico_map_nor);
				mapButton.setTag(0);
				// 8 and 0 are the values of View.GONE and View.VISIBLE, so the map's bottom bar
				// shows only in map mode.
				switcher.setBottomVisibility(8);
				// A new list fragment has no views yet, so its rows arrive later through
				// refreshCurrentView when the response is handled.
				if (listFragment == null) {
					listFragment = new SearchResultListFragment();
					listFragment.setAdapter(adapter);
					listFragment.setSearchType(searchType);
					transaction.add(R.id.content, listFragment);
				} else {
					transaction.show(listFragment);
					refreshCurrentView();
				}
				transaction.commit();
				break;
			case 1:
				mapButton.setImageResource(R.drawable.ic_list);
				mapButton.setTag(1);
				switcher.setBottomVisibility(0);
				if (mapFragment == null) {
					mapFragment = SupportMapFragment.newInstance();
					transaction.add(R.id.content, mapFragment, "map_fragment");
					// onResume is called directly after the commit so the new map is filled at
					// once, without waiting for a real resume.
					needsRefresh = true;
				} else {
					transaction.show(mapFragment);
					needsRefresh = false;
					// When an existing map is shown again, its paging is reset and the current
					// results are drawn.
					switcher.resetPaging();
					refreshCurrentView();
				}
				transaction.commit();
				if (needsRefresh) {
					onResume();
				}
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// In map mode, back returns to the list instead of leaving the screen.
		if (mapButton.getTag().equals(0)) {
			super.onBackPressed();
		} else {
			switchView(0);
		}
	}

	@Override
	public void onLoadMore() {
		// A visible footer means a page load is still pending, so a second bottom-reach while
		// loading sends nothing.
		if (hasMore && listFragment.getFooterVisibility() == View.GONE) {
			listFragment.setFooterVisibility(View.VISIBLE);
			filterFlag = 0;
			requestPage();
		}
	}

	private void refreshCurrentView() {
		// Pushes courseItems to whichever view is showing: the list adapter, or the map
		// controller's next page.
		if (mapButton.getTag().equals(0)) {
			listFragment.setItems(courseItems);
		} else {
			switcher.setPlaces(courseItems);
			switcher.nextPage();
		}
	}

	public void setLoading(boolean loading) {
		// This assigns hasMore, so requestPage leaves hasMore true whenever it was false.
		hasMore = loading;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (filterOwner == this) {
			activeFilters.clear();
			filterOwner = null;
		}
	}
}
