/*
 * Shows channel results on a Baidu map around the map center, with a result list, a filter popup,
 * keyword search and route buttons. onCreate builds the views and the search service, then either
 * starts live location, which centers the map on the first fix, or, when a manually chosen city
 * differs from the resolved one, centers on stored coordinates. When the map stops moving, the
 * center is reverse-geocoded and saved, and a paged nearby search runs once the center has moved
 * at least 2500 m. Results return through handler, which replaces or extends resultList and
 * redraws the overlay and the list, while MKSearch route callbacks draw only the first plan.
 */
package com.selritra.paradise.activity.where.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKEvent;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.MapBaseActivity;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.controller.CategoryFilter;
import com.selritra.paradise.controller.ChannelListPanel;
import com.selritra.paradise.controller.RoutePlanController;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.LocationInfo;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.search.request.ChannelSearchRequest;
import com.selritra.paradise.view.map.ChannelOverlay;
import com.selritra.paradise.view.widgt.PopupWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelsMapActivityNew extends MapBaseActivity implements View.OnClickListener,
		MKMapViewListener {

	private static final String TAG = ChannelsMapActivityNew.class.getSimpleName();

	/**
	 * Number of items asked for per page in each sendMapPage call; being static, it is shared by
	 * every instance of the activity.
	 */
	public static int pageSize = 50;

	private TextView locationText;
	private ArrayList<LocationInfo> poiList; 		// 底部悬浮地点列表
	/**
	 * Set to modeReplace by searchNearby and to modeAppend by loadMore; the page handler reads it
	 * to decide whether resultList is cleared before the new page is added.
	 */
	private int loadType;

	private GeoPoint myPoint; 	// 定位点
	private CategoryFilter filterMenu;

	protected ChannelOverlay channelOverlay; 	// 绘制地点的叠加层
	ChannelListPanel resultPanel;  	// 列表面板
	RoutePlanController bottomPanel;  	// 底部面板

	private TextView filterButton; 					// 筛选按钮
	private LinearLayout searchLayout; 				// 搜索 layout
	private EditText searchEdit; 		// 搜索框
	private ImageView deleteButton; 				// 搜索框清除按钮
	private LinearLayout trafficLayout; 	// 公交导航 layout
	private ChannelSearchRequest searchRequester;
	/**
	 * Set through setFilterId; when non-null, addSearchParams adds a third "search" node built
	 * from this id and filterInfo.
	 */
	private String filterId;
	private String filterInfo;

	private MKSearch searchService = null; 						// 百度地图搜索服务
	private MapController mapController = null; // 百度地图控制器
	private LocationData locationData = null;

	private LocationClient locationClient; 		// 定位客户端
	private BaiduLocationListener locationListener = new BaiduLocationListener(); // 定位监听

	private CustomLocationOverlay myLocationOverlay = null; 	// 定位图层
	private TransitOverlay transitOverlay = null; 	// 公交路线图层
	private RouteOverlay routeOverlay = null; 	// 驾车/步行路线图层


	private ChannelOverlay centerOverlay; // 中心覆盖
	boolean initialized = false;
	/**
	 * Cleared after the first successful fix, so only that fix moves the map; later fixes update
	 * just the location overlay.
	 */
	boolean followFirstFix = true; 				// true：先定位到自己的位置，false:不定位到自己的位置

	/**
	 * Serves both as the anchor for the 2500 m move threshold and as the coordinate that searches
	 * are sent for; searchNearby does nothing while it is still null.
	 */
	private GeoPoint lastSearchCenter = null; 	// 最近一次搜索时中心点
	private UserInfo selectedItem = null; 		// 选中点

	/**
	 * Cleared by the first location fix that carries a district, or by the first reverse-geocode
	 * result, so the address label is written from only one of those sources.
	 */
	private boolean needAddressUpdate = true; 	// 是否更新地址
	private float defaultZoom = 15f;
	private float currentZoom = defaultZoom;
	/**
	 * -1 means nothing is selected; searchNearby and reloadResults reset it, and it is handed to
	 * both panels to highlight a row.
	 */
	private int selectedIndex = -1;

	/**
	 * Accumulates every non-empty page returned since the last replace-mode search.
	 */
	public ArrayList<UserInfo> resultList = new ArrayList<UserInfo>();
	private final int modeReplace = 1;
	private final int modeAppend = 2;
	/**
	 * Incremented only when a page comes back non-empty, so after an empty page, loadMore asks for
	 * the same page index again.
	 */
	public int pageIndex = 0;

	/**
	 * Sent as the search_info of the base "search" node, whose search_id is "0", on every search.
	 */
	private final String searchRadius = "10000";

	private PopupWindow filterPopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_map_channels);
		// 获取地图控件引用
		initViews();
		bindSearchListeners();

		// handler is a field initializer, so it already exists here; server replies for map pages
		// arrive through it.
		searchRequester = new ChannelSearchRequest(handler);
		resultPanel = new ChannelListPanel(this, trafficLayout);
		// Needs searchService, which initViews created above, so initViews must run first.
		bottomPanel = new RoutePlanController(this, searchService);

		String cityA = LocationUtils.resolveCity(this, true);
		String cityB = LocationUtils.getManualCity(this);
		Log.e(TAG, cityA + " : " + cityB);
		// Live location is used when no manual city is stored or it matches the resolved one;
		// otherwise the map opens on the stored coordinates and no location client or location
		// overlay is created.
		if (TextUtils.isEmpty(cityB) || cityA.equals(cityB)) {
			locationClient = new LocationClient(this);
			locationData = new LocationData();
			locationClient.registerLocationListener(locationListener);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// Asks for BD-09 latitude and longitude, the coordinate system the Baidu map's
			// GeoPoints use.
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);

			// Fixes are delivered to BaiduLocationListener.onReceiveLocation, which writes into
			// locationData.
			locationClient.start();

			// 创建定位图层
			myLocationOverlay = new CustomLocationOverlay(getMapView());
			// The overlay holds the same locationData object that the listener later changes
			// before calling setData again.
			myLocationOverlay.setData(locationData);
			myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.map_blank));

			// 修改地图缩放级别
			getMapView().getController().setZoom(defaultZoom);
			myLocationOverlay.enableCompass();
		} else {
			locationText.setText(cityB);
			double lat = LocationUtils.getLatitude(this);
			double lng = LocationUtils.getLongitude(this);
			Log.e(TAG, lat + ":" + lng);
			// GeoPoint takes microdegrees, so a latitude of 39.915 becomes 39915000; the cast
			// drops any further fraction.
			GeoPoint p = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
			// 修改地图缩放级别和中心点
			getMapView().getController().setZoom(defaultZoom);
			mapController.animateTo(p);
			myPoint = p;
			centerOverlay.showCurrentPosition(p);
			// lastSearchCenter is still null here, so this call always records the center and runs
			// a search, because the default zoom of 15 is above 12.
			updateCenterAddress();
		}

		getMapView().refresh(); // 刷新地图

	}

	private void initViews() {


		filterButton = (TextView) findViewById(R.id.tv_text_right);
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setOnClickListener(this);
		filterButton.setText("筛选");
		Drawable rightIcon = getResources().getDrawable(R.drawable.map_filter_arrow_selector);
		Drawable leftIcon = getResources().getDrawable(R.drawable.map_screen_selector);
		rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
		filterButton.setCompoundDrawables(leftIcon, null, rightIcon, null);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit = (EditText) findViewById(R.id.edit_search);
		deleteButton = (ImageView) findViewById(R.id.imgv_delete);
		deleteButton.setOnClickListener(this);

		findViewById(R.id.imgv_compass).setOnClickListener(this);
		findViewById(R.id.ll_traffic).setOnClickListener(this);
		findViewById(R.id.imgbtn_transit).setOnClickListener(this);
		findViewById(R.id.imgbtn_drive).setOnClickListener(this);
		findViewById(R.id.imgbtn_walk).setOnClickListener(this);
		trafficLayout = (LinearLayout) findViewById(R.id.ll_bottom_traffic);

		locationText = (TextView) findViewById(R.id.txt_location);

		// 初始化搜索模块，注册事件监听
		searchService = new MKSearch();
		// The listener receives POI, route and reverse-geocode results for every query made
		// through searchService.
		searchService.init(((ZXHApplication) getApplication()).mapManager, new SearchResultListener());

		setMapView((MapView) findViewById(R.id.bmapView));
		getMapView().getController().enableClick(true);
		getMapView().getController().setZoom(defaultZoom);

		// Registering this activity makes the map call onMapMoveFinish and onMapAnimationFinish,
		// which drive the address update and the searches.
		getMapView().regMapViewListener(((ZXHApplication) getApplication()).mapManager, this);
		mapController = getMapView().getController();
		if (mapController == null) {
			ToastUtil.showToast(this, "百度地图初始化失败！");
			finish();
		}
		// 注册地点叠加层
		channelOverlay = new ChannelOverlay(this, getMapView(), null);
		getMapView().getOverlays().add(channelOverlay);
		// 注册中心纹理层
		centerOverlay = new ChannelOverlay(this, getMapView(), null);
		getMapView().getOverlays().add(centerOverlay);

	}

	private void bindSearchListeners() {
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 键盘搜索
				if (actionId == 3) {
					InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The keyword is read from searchEdit later, by addSearchParams.
					searchNearby();
				}
				// Returning false leaves the default editor handling in place after the search
				// starts.
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the box holds text.
				if (!TextUtils.isEmpty(s)) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchLayout.setSelected(true);
				} else {
					searchLayout.setSelected(false);
				}
			}
		});
	}

	// 按照中心点地址搜索附近，如果中心点更改
	protected void updateCenterAddress() {
		GeoPoint onMapCenterPoint = getMapView().getMapCenter();
		// Runs on every call; the result arrives in onGetAddrResult, which updates the label only
		// while needAddressUpdate is set.
		searchService.reverseGeocode(onMapCenterPoint);
		// Example: a move of 1200 m from lastSearchCenter does nothing more, while a move of 3000
		// m records the new center and searches if the zoom level is above 12.
		if (lastSearchCenter == null
				|| !(DistanceUtil.getDistance(lastSearchCenter, onMapCenterPoint) < 2500)) {
			lastSearchCenter = onMapCenterPoint;
			if (getMapView().getZoomLevel() > 12f) {
				searchNearby();
			}
		}

	}

	// 保存最近一次定位位置
	protected void saveLastLocation() {
		GeoPoint point = getMapView().getMapCenter();
		// Stored as integer microdegrees, the same form GeoPoint uses.
		int lat = point.getLatitudeE6();
		int lng = point.getLongitudeE6();
		PrefsStore.getInstance(this).setInt("last_lat_key", lat);
		PrefsStore.getInstance(this).setInt("last_lng_key", lng);
	}

	// 显示百度地图标注
	protected void showOverlayItems(ArrayList<UserInfo> resultList) {
		if (getMapView() != null) {
			// Replaces the markers with the whole list given, so the appended pages stay visible
			// along with the earlier ones.
			channelOverlay.setChannels(resultList);
			getMapView().refresh();
		}
	}

	private void resetAndShowList(ArrayList<UserInfo> list) {
		// The route panel and the list are hidden before the list is shown again, so only the list
		// is left open.
		bottomPanel.hideRoutePanel();
		resultPanel.hide();
		resultPanel.showChannels(list, selectedIndex);
		trafficLayout.setVisibility(View.GONE); // 隐藏公交导航
	}

	public void reloadResults() {
		clearRoutes();
		// With an empty resultList, only the route overlays are removed, and the selection stays
		// as it was.
		if (resultList != null && resultList.size() > 0) {
			channelOverlay.resetLastSelected();
			selectedIndex = -1;
			trafficLayout.setVisibility(View.GONE);
			resetAndShowList(resultList);
			getMapView().refresh();
		}
	}

	// 根据关键字检索附近的信息
	public void searchNearby() {

		if (getMapView() == null || getMapView().getMapCenter() == null) {
			return;
		}

		if (lastSearchCenter == null) {
			return;
		}
		clearRoutes();
		// The request object is reused between searches, so old "search" nodes are removed before
		// the new set is added; otherwise the conditions would pile up.
		clearSearchParams(searchRequester.request);
		addSearchParams(searchRequester.request);
		loadType = modeReplace;
		// A new search always starts again at page 0 and drops the current selection.
		pageIndex = 0;
		selectedIndex = -1;
		int lat = lastSearchCenter.getLatitudeE6();
		int lng = lastSearchCenter.getLongitudeE6();
		// Longitude goes before latitude; for example, 116404000 microdegrees is sent as 116.404.
		searchRequester.sendMapPage(handler, lng/1e6, lat/1e6, pageIndex, pageSize);
	}

	public void loadMore() {
		if (getMapView() == null || getMapView().getMapCenter() == null) {
			return;
		}
		loadType = modeAppend;
		// Reuses the "search" nodes of the last searchNearby and the pageIndex the handler
		// advanced, so the same query goes on to its next page.
		int lat = lastSearchCenter.getLatitudeE6();
		int lng = lastSearchCenter.getLongitudeE6();
		searchRequester.sendMapPage(handler, lng/1e6, lat/1e6, pageIndex, pageSize);
	}

	public void selectItem(UserInfo selitem, int index) {

		clearRoutes();
		resultPanel.hide();
		selectedItem = selitem;
		// 显示当前位置，并刷新地图
		centerOverlay.showCurrentPosition(myPoint);

		getMapView().refresh();
		selectedIndex = index;
		bottomPanel.hideRoutePanel();

		ArrayList<UserInfo> showList = new ArrayList<UserInfo>();
		// An item at level 0 is shown alone; otherwise every result with the same level is listed.
		// For example, selecting a level-2 item lists all level-2 items in resultList.
		if(selitem.getLevel()==0) {
			showList.add(selitem);
		}else {
			for(int i=0;i<resultList.size();i++){
				if(resultList.get(i).getLevel()==selitem.getLevel()) {
					showList.add(resultList.get(i));
				}
			}
		}
		
		// The route buttons appear only when exactly one item is listed, because they act on
		// selectedItem alone.
		if (showList.size() == 1) {
			trafficLayout.setVisibility(View.VISIBLE);
		} else {
			trafficLayout.setVisibility(View.GONE);
		}
		resultPanel.showChannels(showList, selectedIndex);
	}

	public void showSingleItem(UserInfo selitem, int index) {
		// Lists just the given item and shows the route buttons, without clearing routes or
		// changing the selection.
		ArrayList<UserInfo> s = new ArrayList<UserInfo>();
		s.add(selitem);
		trafficLayout.setVisibility(View.VISIBLE);
		resultPanel.showChannels(s, selectedIndex);
	}

	/**
	 * Created with the activity, so the callbacks run on the thread that built the activity, where
	 * view updates are allowed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Page of nearby channels: merged into resultList according to loadType.
			case 10020:
				handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
						@Override
						public void onSuccess(Object obj) {
							ArrayList<UserInfo> list = ResponseParser.parseChannels(obj);
							if (list.size() > 0) {
								// The list is cleared only when the new page has items, so a
								// replace-mode search that finds nothing keeps the old results on
								// screen and shows the toast.
								if(loadType == modeReplace) {
									resultList.clear();
								}
								pageIndex++;
								resultList.addAll(list);
								showOverlayItems(resultList);
								resetAndShowList(resultList);
							} else {
								Toast.makeText(ChannelsMapActivityNew.this, "暂无相关数据", 800).show();
							}
						}
					});
				break;
			case 10002: {
				handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
						@Override
						public void onSuccess(Object obj) {
							// This local list hides the resultList field, so these items are shown
							// in the panel without being stored.
							ArrayList<UserInfo> resultList = ResponseParser.parseChannels(obj);
							if (resultList.size() == 1) {
								trafficLayout.setVisibility(View.VISIBLE);
							} else {
								trafficLayout.setVisibility(View.GONE);
							}
							resultPanel.showChannels(resultList, selectedIndex);
						}
					});
			}
				break;
			}
			// Returning false leaves the message unmarked as handled by this callback.
			return false;
		}
	});

	public class SearchResultListener implements MKSearchListener {
		
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

			if (error != 0 || res == null) {
				Log.d(TAG, "抱歉，未找到结果");
				return;
			}

			List<MKPoiInfo> poiInfoList = res.getAllPoi();
			// Does nothing unless poiList has been filled, because the matches are looked for in
			// that list.
			if (poiInfoList == null || poiInfoList.size() <= 0 || poiList == null) {
				return;
			}

			// Only the first POI is used: its point goes to the first stored location whose name
			// appears in the POI name, and then the method stops.
			GeoPoint point = poiInfoList.get(0).pt;
			for (int i = 0; i < poiList.size(); i++) {
				if (poiInfoList.get(0).name.contains(poiList.get(i).getName())) {
					poiList.get(i).setLocation(point);
					channelOverlay.addCluster(poiList.get(i));
					getMapView().refresh();
					return;
				}
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			// Old routes are removed before the error check, so a failed query still clears the
			// previous route from the map.
			clearRoutes();
			// 错误号 4 时不处理
			if (error == MKEvent.ERROR_ROUTE_ADDR) {
				return;
			}

			// Any other error, or a missing result, shows the "no route" message in the route
			// footer.
			if (error != 0 || res == null) {
				bottomPanel.routeFooterView.showMessage(R.string.map_routeplan_null);
				return;
			}
			transitOverlay = new TransitOverlay(ChannelsMapActivityNew.this, getMapView());
			// 此处仅展示第一个方案
			transitOverlay.setData(res.getPlan(0));
			// Kept in transitOverlay so that the next clearRoutes can remove it.
			getMapView().getOverlays().add(transitOverlay);
			getMapView().refresh();

			bottomPanel.showTransitRoute(res);
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			clearRoutes();
			// 错误号 4 时不处理
			if (error == MKEvent.ERROR_ROUTE_ADDR) {
				return;
			}

			if (error != 0 || res == null ) {
				bottomPanel.routeFooterView.showMessage(R.string.map_routeplan_null);
				return;
			}
			routeOverlay = new RouteOverlay(ChannelsMapActivityNew.this, getMapView());
			// 此处仅展示第一个方案
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			getMapView().getOverlays().add(routeOverlay);
			getMapView().refresh();
			// The walking route goes to the same panel method that driving results use.
			bottomPanel.showDrivingRoute(res.getPlan(0).getRoute(0));
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			clearRoutes();
			// 错误号 4 时不处理
			if (error == MKEvent.ERROR_ROUTE_ADDR) {
				return;
			}
			if (error != 0 || res == null) {
				bottomPanel.routeFooterView.showMessage(R.string.map_routeplan_null);
				return;
			}
			routeOverlay = new RouteOverlay(ChannelsMapActivityNew.this, getMapView());
			// 此处仅展示第一个方案
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			getMapView().getOverlays().add(routeOverlay);
			getMapView().refresh();
			bottomPanel.showDrivingRoute(res.getPlan(0).getRoute(0));
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// On an error, the label keeps its last text.
			if (error != 0) {
				Log.d("ChannelsMapActivity", "错误号：" + error);
				return;
			}
			Log.d("onGetAddrResult", res.addressComponents.district + res.addressComponents.street
					+ res.addressComponents.streetNumber);
			// Only the first successful result is written, and only if a location fix has not
			// already filled the label.
			if (needAddressUpdate) {
				needAddressUpdate = false;
				locationText.setText("定位: " + res.addressComponents.district
						+ res.addressComponents.street + res.addressComponents.streetNumber);
			}

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		}
	}

	// 百度定位的监听器
	public class BaiduLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// 61：GPS 定位，161：网络定位
			if (location.getLocType() == 61
					|| location.getLocType() == 161
					|| location.getLocType() == 161) {
				System.out.println("MyLocationListenner 定位："
						+ location.getDistrict() + location.getStreet() + location.getStreetNumber()
						+ "getAddrStr:" + location.getAddrStr());
				// locationData is changed in place; setData below passes the changed object back
				// to the overlay.
				locationData.latitude = location.getLatitude();
				locationData.longitude = location.getLongitude();
				locationData.accuracy = location.getRadius();
				locationData.direction = location.getDerect();
				// 更新定位数据
				myLocationOverlay.setData(locationData);
				// 更新图层数据执行刷新后生效
				getMapView().refresh();

				// Only the first fix moves the map and records myPoint, which the compass button
				// later returns to.
				if (followFirstFix) {
					mapController.animateTo(new GeoPoint((int) (locationData.latitude * 1e6),
							(int) (locationData.longitude * 1e6)));
					// 记录定位点
					myPoint = new GeoPoint((int) (locationData.latitude * 1e6),
							(int) (locationData.longitude * 1e6));
					centerOverlay.showCurrentPosition(myPoint);
				}
				followFirstFix = false;
				// When the fix has no district, needAddressUpdate stays set, so the next
				// reverse-geocode result fills the label instead.
				if (location.getDistrict() != null) {
					needAddressUpdate = false;
					locationText.setText("定位：" + location.getDistrict() + location.getStreet()
							+ location.getStreetNumber());
				}
			} else {
				ToastUtil.showToast(ChannelsMapActivityNew.this, "无法定位到当前位置");
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// locationClient exists only when onCreate chose live location.
		if (locationClient != null) {
			locationClient.stop();
		}

		// Called before super.onDestroy so that searchService is released while the activity still
		// exists.
		searchService.destory();
		super.onDestroy();
	}


	@Override
	public void onClickMapPoi(MapPoi arg0) {
	}

	@Override
	public void onGetCurrentMap(Bitmap arg0) {
	}

	@Override
	public void onMapAnimationFinish() {
		Log.d("onMapAnimationFinish", "onMapAnimationFinish----------");
		// Same steps as onMapMoveFinish: record the zoom, reverse-geocode and maybe search, then
		// save the center.
		currentZoom = getMapView().getZoomLevel();
		// 地图结束移动之后更新位置名
		updateCenterAddress();
		// 保存最近位置
		saveLastLocation();
	}

	@Override
	public void onMapLoadFinish() {
	}

	@Override
	public void onMapMoveFinish() {
		Log.d("onMapMoveFinish", "onMapMoveFinish----------");
		currentZoom = getMapView().getZoomLevel();
		updateCenterAddress();
		saveLastLocation();
	}

	private class CustomLocationOverlay extends MyLocationOverlay {
		public CustomLocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {

			return super.dispatchTap();
		}
	}

	/**
	 * Only removes the overlays from the map; the fields keep their references, and callers
	 * refresh the map themselves.
	 */
	private void clearRoutes() {
		if (routeOverlay != null) {
			getMapView().getOverlays().remove(routeOverlay);
		}
		if (transitOverlay != null) {
			getMapView().getOverlays().remove(transitOverlay);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_compass: // 居中
			// With no fix and no stored point, this just refreshes the map without moving it.
			if (myPoint != null) {
				mapController.animateTo(myPoint);
			}
			getMapView().refresh();
			break;

		case R.id.imgbtn_transit: // 公交
			// The last argument picks the mode: 0 transit, 1 driving and 2 walking, as in the case
			// labels; selectedItem is null until an item has been selected.
			Navigator.startRoutePlanResultActivity(this, selectedItem, 0);
			break;

		case R.id.imgbtn_drive: // 驾车
			Navigator.startRoutePlanResultActivity(this, selectedItem, 1);
			break;

		case R.id.imgbtn_walk: // 步行
			Navigator.startRoutePlanResultActivity(this, selectedItem, 2);
			break;

		case R.id.ll_traffic: // 选中具体地点
			// Hands the selection from the list panel to the bottom route panel.
			trafficLayout.setVisibility(View.GONE);
			bottomPanel.bindChannel(selectedItem);
			bottomPanel.showChannelAt(selectedIndex);
			resultPanel.hide();
			break;

		case R.id.tv_text_right: // 筛选
			showPopWindow(v);
			break;

		case R.id.imgv_delete: // 清除搜索
			searchEdit.setText("");
			break;
			
		default:
			break;
		}
	}
	
	private void clearSearchParams(HttpRequest request) {
		// Every existing "search" node is removed, so the set rebuilt by addSearchParams replaces
		// the last one.
		List<Node> searchNodes = request.getNodesByPath("search");
		for(Node searchNode : searchNodes) {
			request.removeChild(searchNode);
		}
	}
	
	private void addSearchParams(HttpRequest request) {
		// The radius node is always present; for example, the keyword "cafe" with a filter set
		// gives three "search" nodes: radius, keyword and filter.
		ParentNode searchNode = new ParentNode("search");
		searchNode.addChild(new Node("search_id", "0"));
		searchNode.addChild(new Node("search_info", searchRadius));
		request.addChild(searchNode);
		
		if(!TextUtils.isEmpty(searchEdit.getText().toString())) {
			ParentNode s1 = new ParentNode("search");
			s1.addChild(new Node("search_id", "7"));
			s1.addChild(new Node("search_info", searchEdit.getText().toString()));
			request.addChild(s1);
		}
		
		if(filterId != null) {
			ParentNode s = new ParentNode("search");
			s.addChild(new Node("search_id", filterId));
			s.addChild(new Node("search_info", filterInfo));
			request.addChild(s);
		}
	}

	public void showPopWindow(View v) {
		// The popup and the CategoryFilter are built on the first open and reused afterwards.
		if (filterPopup == null) {
			LinearLayout categoryLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.map_filter_category, null);
			filterPopup = PopupWindowUtil.createPopupWindow(this, categoryLayout);
			filterMenu = new CategoryFilter(this, categoryLayout, filterPopup);
		}
		filterButton.setSelected(true);
		filterButton.setTextColor(getResources().getColor(R.color.map_top_filter_on));
		// Set again on every open, replacing the earlier listener.
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				if (filterMenu != null) {
					FilterItem filter = filterMenu.categoryAdapter.getSelected();// 获取当前点击的item
					if (filter != null) {
						// The button shows the chosen category's name, or "筛选" again when none is
						// selected.
						filterButton.setText(filter.getName());
					} else {
						filterButton.setText("筛选");
					}
				}

				filterButton.setSelected(false);
				filterButton.setTextColor(getResources().getColor(R.color.map_top_filter_color));
			}
		});

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The popup spans the full screen width and drops 12 pixels below the button.
		filterPopup.setWidth(width);
		filterPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		filterPopup.showAsDropDown(v, 0, 12);
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	public void setFilterInfo(String filterInfo) {
		this.filterInfo = filterInfo;
	}
}
