/*
 * Shows school or training-channel search results as a paged list that can be swapped for a map,
 * and asks the server again whenever filters, sort order or map position change. onCreate picks
 * the adapter, request type and filter helper from the "searchType.key" extra, builds the
 * inherited searchParams from filterMap and requests the first page. Every change is posted to the
 * shared handler, whose handleMessage rebuilds or patches searchParams and calls requestPage. The
 * response comes back to the same handler under the request type and is parsed into resultList.
 * pageIndex, hasMore and filterFlag decide whether a page replaces or extends resultList, and
 * mapButton's tag (0 list, 1 map) decides which view refreshResultView feeds.
 */
package com.selritra.paradise.activity.where;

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
import com.selritra.paradise.adapter.list.ChannelSearchAdapter;
import com.selritra.paradise.adapter.list.SchoolSearchAdapter;
import com.selritra.paradise.controller.FilterOptionsBase;
import com.selritra.paradise.controller.FilterTitleBar;
import com.selritra.paradise.controller.MapResultController;
import com.selritra.paradise.controller.SchoolFilterTitle;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.MapLocation;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果显示列表类
 * 
 */
public class SearchResultActivity extends SearchResultBaseActivity implements
		Handler.Callback, View.OnClickListener, SearchResultListFragment.LoadMoreListener {
	private static final String TAG = SearchResultActivity.class
			.getSimpleName();
	private ImageButton backButton;
	private ImageButton searchButton;
	private ImageButton mapButton;
	private TextView titleText;
	private Button contributeButton;
	/**
	 * Created lazily by switchView(1) and stays null until the map is first shown.
	 */
	private SupportMapFragment mapFragment;
	// 地图
	private MapResultController resultView;
	// 搜索结果列表
	private ArrayList<UserInfo> resultList;
	// 搜索栏目类型
	private String searchType = "";

	/**
	 * Chosen in initSearchTypeConfig and handed to the list fragment when switchView creates it.
	 */
	private BaseListAdapter listAdapter;
	/**
	 * Filter key under which typed keywords are stored; it is "7" for both search types, so the
	 * keyword is sent as search_id "7".
	 */
	private String categoryId;
	private String titleValue = "";

	/**
	 * Receives the select, sub-select and deselect callbacks so the filter title reflects choices
	 * coming from onActivityResult or applyFilter.
	 */
	private FilterOptionsBase searchHelper;

	private FragmentManager fragmentManager;
	private SearchResultListFragment listFragment;

	private String keyWords = "";
	/**
	 * Set when the map fragment is first added and consumed once in onResume to initialise
	 * resultView with it.
	 */
	private boolean pendingMapInit = false;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZXHApplication app = (ZXHApplication) getApplication();
		// The map manager is kept on the application object, so it is created and initialised only
		// on the first visit.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplicationContext());
			app.mapManager.init(null);
		}
		inflateTopLayout(R.layout.include_search_result_top);
		inflateContentLayout(R.layout.fragment_search_result);
		handler = new Handler(this);

		searchType = this.getIntent().getStringExtra("searchType.key");
		keyWords = this.getIntent().getStringExtra("searchKeyWords.key");
		fragmentManager = super.getSupportFragmentManager();
		resultList = new ArrayList<UserInfo>();
		initViews();
		// Must run before initSearchParams, which uses searchSource as the request method.
		initSearchTypeConfig();
		titleText.setText(titleValue);
		// Showing the list first also sets mapButton's tag to 0, which onBackPressed, onClick and
		// refreshResultView read before any other tag is set.
		switchView(0);

		initSearchParams();

		// Storing the keyword as a filter means every later rebuild from filterMap keeps it.
		if (!TextUtils.isEmpty(keyWords))
			filterMap.put(categoryId, new FilterItem("", "", keyWords));
		// initSearchParams added a city search node directly and also put the city in filterMap
		// under "0", so clearing before rebuilding keeps the city from being sent twice.
		clearSearchParams(searchParams);
		buildSearchParams(filterMap, searchParams);

		requestPage();
	}

	@Override
	public void onBackPressed() {
		// Tag 0 means the list is showing; from the map, back returns to the list instead of
		// leaving.
		if (mapButton.getTag().equals(0))
			super.onBackPressed();
		else {
			switchView(0);
		}
	}

	/**
	 * 初始化配置
	 */
	private void initSearchTypeConfig() {
		if (searchType.equals("1")) {
			listAdapter = new ChannelSearchAdapter(this);
			searchSource = "search_channel";
			// This value is both the request sent and the msg.what the response arrives under in
			// handleMessage.
			requestType = 10002;
			categoryId = "7";
			searchHelper = new FilterTitleBar(this, searchType);// 栏目对象
			titleValue = getString(R.string.where_to_learn_training_node);
		} else if (searchType.equals("0")) {
			listAdapter = new SchoolSearchAdapter(this);
			searchSource = "search_school";
			requestType = 10003;
			categoryId = "7";
			titleValue = getString(R.string.where_to_learn_school);
			searchHelper = new SchoolFilterTitle(this, searchType);// 学校对象
		}
	}

	private void initViews() {
		resultView = new MapResultController(this, handler);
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

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		String key;
		FilterItem filter;
		// Code 1000 applies a chosen option, 1001 a sub-option, and 1002 a deselection whose key
		// becomes the new sort value rather than a filterMap entry; results other than RESULT_OK
		// are ignored.
		switch (requestCode) {
		case 1000:
			if (resultCode == RESULT_OK) {
				key = data.getStringExtra("key");
				filter = (FilterItem) data.getSerializableExtra("whereFilter.key");
				searchHelper.onOptionSelected(filter);
				filterMap.put(key, filter);
				// Posting lets handleMessage rebuild searchParams from the updated filterMap and
				// restart from page 0.
				handler.sendEmptyMessage(R.id.handler_filter);
			}
			break;
		case 1001:
			if (resultCode == RESULT_OK) {
				key = data.getStringExtra("key");
				filter = (FilterItem) data.getSerializableExtra("whereFilter.key");
				searchHelper.onSubOptionSelected(key, filter);
				filterMap.put(key, filter);
				handler.sendEmptyMessage(R.id.handler_filter);
			}
			break;
		case 1002:
			if (resultCode == RESULT_OK) {
				key = data.getStringExtra("key");
				filter = (FilterItem) data.getSerializableExtra("whereFilter.key");
				searchHelper.onOptionDeselected(filter);
				handler.obtainMessage(R.id.handler_sort, key).sendToTarget();
			}
			break;
		}
	}

	/**
	 * Same dispatch as onActivityResult, for callers that already hold the key and filter without
	 * an Intent.
	 */
	public void applyFilter(final int requestCode, final String key,
			final FilterItem filter) {
		switch (requestCode) {
		case 1000:
			searchHelper.onOptionSelected(filter);
			filterMap.put(key, filter);
			handler.sendEmptyMessage(R.id.handler_filter);
			break;
		case 1001:
			searchHelper.onSubOptionSelected(key, filter);
			filterMap.put(key, filter);
			handler.sendEmptyMessage(R.id.handler_filter);
			break;
		case 1002:
			searchHelper.onOptionDeselected(filter);
			handler.obtainMessage(R.id.handler_sort, key).sendToTarget();
			break;
		}
	}


	public void requestPage() {
		// Each request turns paging back on; only a short or empty response turns hasMore off
		// again.
		if (!hasMore)
			setHasMore(true);
		// filterFlag is 0 for load-more requests, which show the list footer instead of the
		// progress indicator.
		if (filterFlag != 0) {
			showProgress();
		}
		// The offset is pageIndex times the page size, e.g. pageIndex 2 with a page size of 20
		// asks from item 40; pageIndex only advances on a non-empty response.
		searchParams.setByPath("start_num", new Node("start_num", pageIndex
				* Defaults.pageSize));
		RequestSender.send(requestType, filterFlag, searchParams, handler);

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_contribute:
			Navigator.startContributeActivity(this);
			break;
		case R.id.imgbtn_search:
			Navigator.startSearchActivity(this, searchType, true);
			break;
		case R.id.imgbtn_map:
			if (mapButton.getTag().equals(0))
				switchView(1);
			else {
				switchView(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case 10003:
		case 10002:
		case 10004:
			// The callback runs only for a non-null response with code 0; otherwise
			// handleResponseWithHandler posts 5001, handled below.
			handleResponseWithHandler(msg.obj, handler, new ResultCallback() {

				@Override
				public void onResult(final Object result) {
					dismissProgress();
					listFragment.setFooterVisibility(View.GONE);
					ArrayList<UserInfo> items = null;
					switch (msg.what) {
					case 10002:
						items = ResponseParser
								.parseChannels(result);
						break;
					case 10003:
						items = ResponseParser
								.parseSchools(result);
						break;
					case 10004:
						items = ResponseParser
								.parseChannelsWithCourses(result);
						break;
					}
					if (items.size() > 0) {
						pageIndex++;
						// arg1 equal to handler_filter marks a fresh query whose first page
						// replaces the list; any other value appends the page.
						if (msg.arg1 == R.id.handler_filter) {
							resultList.clear();
							resultList.addAll(items);
						} else {
							resultList.addAll(items);
						}
						refreshResultView();
						// This tests this page, not the accumulated list, so any short page
						// stops paging.
						if (items.size() < Defaults.pageSize) {// 页码不足一页
							listFragment.setFooterVisibility(View.GONE);
							hasMore = false;
						}
					} else {
						// An empty fresh query clears the visible list, while an empty later page
						// keeps what was already loaded.
						if (msg.arg1 == R.id.handler_filter) {
							resultList.clear();
							listFragment.setItems(resultList);
						}
						listFragment.setFooterVisibility(View.GONE);
						ToastUtil.showToast(SearchResultActivity.this,
								R.string.data_null);
						hasMore = false;
					}
				}
			});
			break;
		case R.id.handler_filter:
			clearSearchParams(searchParams);
			filterFlag = R.id.handler_filter;
			// Restarting at page 0 makes start_num 0 for the new filter set.
			pageIndex = 0;
			clearSearchParams(searchParams);
			buildSearchParams(filterMap, searchParams);
			requestPage();
			break;
		case R.id.handler_sort:
			filterFlag = R.id.handler_filter;
			pageIndex = 0;
			// Only search_sort is replaced; the search nodes and filterMap stay as they are.
			String val = msg.obj.toString();
			searchParams.setByPath("search_sort", new Node("search_sort", val));
			requestPage();
			break;
		case R.id.handler_refurbish:// 按地图位置重新搜索
			filterFlag = R.id.handler_filter;
			pageIndex = 0;
			// The coordinates are written straight into searchParams, while a positive radius
			// replaces the "0" entry (the city at start) so the posted handler_filter rebuild
			// sends it.
			MapLocation mapPoint = (MapLocation) msg.obj;
			searchParams.setByPath("map_x", new Node("map_x", mapPoint.getLongitude()));
			searchParams.setByPath("map_y", new Node("map_y", mapPoint.getLatitude()));
			if (mapPoint.getRadius() > 0)
				filterMap.put("0", new FilterItem(String.valueOf(mapPoint.getRadius()),
						"", "0"));
			handler.sendEmptyMessage(R.id.handler_filter);
			break;
		case R.id.handler_page:
			if (hasMore) {
				showProgress();
				// 0 selects append mode and also makes requestPage skip showProgress, so progress
				// is shown here instead.
				filterFlag = 0;
				requestPage();
			} else
				ToastUtil.showToast(this, R.string.data_null);
			break;
		case 5001:
			ToastUtil.showRequestError(this);
			listFragment.setFooterVisibility(View.GONE);
			dismissProgress();
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, per the Handler.Callback
		// contract.
		return false;
	}

	/**
	 * 清除搜索条件节点
	 * 
	 * @param searchParams
	 */
	private void clearSearchParams(final HttpRequest searchParams) {
		// Removes every top-level "search" node so buildSearchParams can add one per filterMap
		// entry without leaving stale ones.
		final List<Node> list = searchParams.getNodesByPath("search");
		for (final Node node : list)
			searchParams.removeChild(node);
	}

	/**
	 * 根据筛选条件生成搜索参数
	 * 
	 * @param filterMap
	 * @param searchParams
	 */
	private void buildSearchParams(final HashMap<String, FilterItem> filterMap,
			final HttpRequest searchParams) {
		// Each filterMap entry becomes at most one "search" node; keys "0" and "5" take search_id
		// from the item's own fields, other keys use the map key itself.
		Iterator<Map.Entry<String, FilterItem>> iterator = filterMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, FilterItem> map = iterator.next();
			String key = map.getKey();
			FilterItem val = map.getValue();
			if (key.equals("0")) {
				ParentNode node1 = new ParentNode("search");
				node1.addChild(new Node("search_id", val.getValue()));
				// A numeric name is sent as that number minus 50, e.g. "1000" becomes 950; a
				// non-numeric name such as a city is sent unchanged.
				node1.addChild(new Node("search_info", (!StringUtils.isEmpty(val.getName()) && StringUtils.isNumeric(val.getName()) ? Integer.valueOf(Integer.valueOf(val.getName())-50) : val.getName())));// search_info
				searchParams.addChild(node1);
			} else if (key.equals("5")) {
				// Entries under "5" are skipped when they have no type id, and other keys are
				// skipped when their value is empty.
				if(!TextUtils.isEmpty(val.getTypeId())){
					ParentNode node1 = new ParentNode("search");
					node1.addChild(new Node("search_id", val.getTypeId()));
					node1.addChild(new Node("search_info", val.getValue() ));// search_info
					searchParams.addChild(node1);
				}
			} else {
				if (!TextUtils.isEmpty(val.getValue())) {
					ParentNode node1 = new ParentNode("search");
					node1.addChild(new Node("search_id", key));
					node1.addChild(new Node("search_info", val.getValue()));
					searchParams.addChild(node1);
				}
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Also reached directly from switchView(1) right after the map fragment is added; clearing
		// the flag first makes the map initialise and fill only once.
		if (pendingMapInit) {
			pendingMapInit = false;
			resultView.init(mapFragment);
			resultView.setPlaces(resultList);
			resultView.nextPage();
		}

	}

	/**
	 * Hiding both before showing one keeps a single fragment visible in R.id.content.
	 */
	private void hideFragments(final FragmentTransaction trac) {
		if (mapFragment != null) {
			trac.hide(mapFragment);
		}
		if (listFragment != null) {
			trac.hide(listFragment);
		}
	}

	private void switchView(final int i) {
		try {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			this.hideFragments(transaction);
			switch (i) {
			case 0:
				// The tag is the only record of which view is active.
				mapButton.setTag(0);
				resultView.setBottomVisibility(View.GONE);
				if (listFragment == null) {
					listFragment = new SearchResultListFragment();
					listFragment.setAdapter(listAdapter);
					listFragment.setSearchType(searchType);
					// A new fragment gets its items at the next refreshResultView, while an
					// existing one is refreshed at once.
					transaction.add(R.id.content, listFragment);
				} else {
					transaction.show(listFragment);
					refreshResultView();
				}
				transaction.commit();
				break;
			case 1:
				mapButton.setTag(1);
				resultView.setBottomVisibility(View.VISIBLE);

				if (mapFragment == null) {
					mapFragment = SupportMapFragment.newInstance();
					transaction.add(R.id.content, mapFragment, "map_fragment");
					pendingMapInit = true;
				} else {
					transaction.show(mapFragment);
					pendingMapInit = false;
					// Map paging is reset before refreshResultView calls setPlaces and nextPage,
					// so the markers start again from their first page.
					resultView.resetPaging();
					refreshResultView();
				}
				transaction.commit();
				if (pendingMapInit)
					onResume();
				break;
			}
		} catch (final Exception e) {
			// Failures while switching are only logged and do not reach the caller.
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onLoadMore() {
		// A visible footer means a load-more request is still pending, so repeated scroll
		// callbacks do not send duplicates; the response hides it again.
		if (hasMore && listFragment.getFooterVisibility() == View.GONE) {
			listFragment.setFooterVisibility(View.VISIBLE);
			filterFlag = 0;
			requestPage();
		}
	}

	/**
	 * Pushes the whole accumulated resultList to whichever view the tag marks as active.
	 */
	private void refreshResultView() {
		if (mapButton.getTag().equals(0))
			listFragment.setItems(resultList);
		else {
			resultView.setPlaces(resultList);
			resultView.nextPage();
		}

	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}


}
