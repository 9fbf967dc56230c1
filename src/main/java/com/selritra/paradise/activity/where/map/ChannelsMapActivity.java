/*
 * Shows a Baidu map of channel locations around the user's position or a manually chosen city, and
 * fetches more data as the map moves or zooms. Server replies come back through the shared
 * handler, keyed by message code, and are drawn on a marker overlay or shown in the list inside a
 * drag window. When a move or zoom ends, updateLocation and loadPoisForZoom run: they
 * reverse-geocode the map center, reload nearby channels once the center has moved far enough, and
 * geocode place names through MKSearch. The Baidu listeners report results back into fields on the
 * activity, which the zoom logic and the address callback read later.
 */
package com.selritra.paradise.activity.where.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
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
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.adapter.list.ChannelSearchAdapter;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.model.LocationInfo;
import com.selritra.paradise.model.UnreadCounter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.search.request.ChannelSearchRequest;
import com.selritra.paradise.view.dragWindow.DragWindow;
import com.selritra.paradise.view.dragWindow.DragWindowController;
import com.selritra.paradise.view.map.MapMarkerOverlay;

import java.util.ArrayList;
import java.util.List;

public class ChannelsMapActivity extends MapBaseActivity implements View.OnClickListener, MKMapViewListener,
		DragWindowController.DragWindowListener {

	private static final String TAG = ChannelsMapActivity.class
			.getSimpleName();

	// 地图定位定位
	private LocationClient locationClient;
	/**
	 * Gets Baidu location fixes, but only if onCreate starts locationClient; otherwise it stays
	 * idle.
	 */
	private MyLocationListener locationListener = new MyLocationListener();
	private LocationData locationData = null;
	private MyLocationOverlay locationOverlay = null;
	private MapController mapController = null;
	/**
	 * Starts true and is set false after the first good fix, so the map moves to the user's
	 * position only once.
	 */
	boolean firstFix = false;
	boolean followLocation = true;

	private MKSearch search = null; // 搜索模块
	private ArrayList<LocationInfo> searchResults;
	private ArrayList<LocationInfo> schoolList;
	protected MapMarkerOverlay overlay;
	/**
	 * Map center used for the last nearby request; updateLocation measures distance from it to
	 * decide when to request again.
	 */
	private GeoPoint lastCenter = null;
	private float defaultZoom = 17.5f;
	/**
	 * Holds the zoom level seen at the end of the previous move or animation, so the zoom
	 * callbacks can tell which band the map has just left.
	 */
	private float currentZoom = defaultZoom;

	private LinearLayout mapGoLayout;
	private ImageButton driveButton;
	private ImageButton transitButton;
	private ImageButton walkButton;

	// 附近的校区
	private TextView locationText;
	private TextView nearbyButton;
	private DragWindowController dragHelper;
	private DragWindow dragWindow;
	private LinearLayout middleLayout; // 中布局
	private RelativeLayout mrowLayout;
	private RelativeLayout bottomLayout;// 底部菜单三
	private TextView nearbyButton2;
	private TextView nearbyButton3;
	private TextView row1Text;
	private TextView row2Text;
	private ListView listView;
	private ListView listView2;
	private TextView statusText;
	private BaseListAdapter adapter;
	private ChannelSearchRequest locationRequester;

	/**
	 * Set by selectSchool and later filled in by the next reverse-geocode result; the route
	 * buttons pass it to Navigator.
	 */
	private UnreadCounter selectedSchool = null;
	/**
	 * Lets the address callback write to selectedSchool only once after each selection, so later
	 * reverse-geocode results do not overwrite it.
	 */
	private boolean awaitingAddress = false;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Codes 10002, 10020 and 10027 carry replies to requests made with this handler; each
			// is parsed by ResponseParser and drawn. Returning false lets the message go on to
			// default handling.
			switch (msg.what) {

			case 10002:
				handleResponseWithHandler(msg.obj, handler,
						new BaseActivity.ResponseCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object response) {
								ArrayList<UserInfo> schools = ResponseParser
										.parseChannels(response);
								showCampuses(schools);
							}
						});
				break;
			case 10020:
				handleResponseWithHandler(msg.obj, handler,
						new BaseActivity.ResponseCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object response) {
								ArrayList<UnreadCounter> list = ResponseParser
										.parseChannelMaps(response);
								showSchools(list);
							}
						});
				break;
			case 10027:
				handleResponseWithHandler(msg.obj, handler,
						new BaseActivity.ResponseCallback() {

							@Override
							public void onSuccess(Object response) {
								ArrayList<LocationInfo> infos = ResponseParser
										.parseChannelMapTotals(response);
								// Decides how to read a reply by its first entry: if that name
								// matches the current city, it is a city-wide total. Otherwise the
								// reply is a list of place names that still need coordinates.
								if (infos.size() > 0) {
									if (infos.get(0).getName().equals(LocationUtils.getCity(ChannelsMapActivity.this))) {
										schoolList = infos;
										// The city total has no point of its own, so it gets the
										// stored latitude and longitude, scaled by 1E6 to GeoPoint
										// micro-degrees (e.g. 31.23 becomes 31230000).
										GeoPoint cityLocation = new GeoPoint(
												(int) (LocationUtils.getLatitude(ChannelsMapActivity.this) * 1E6), 
												(int) (LocationUtils.getLongitude(ChannelsMapActivity.this) * 1E6));
										schoolList.get(0).setLocation(cityLocation);
										overlay.clearMarkers();
										overlay.addPlaceMarker(schoolList.get(0));
										getMapView().refresh();
									} else {
										// These names have no coordinates yet; searchPois looks
										// each one up, and onGetPoiResult adds a marker for each
										// point it finds.
										searchResults = infos;
										overlay.clearMarkers();
										searchPois(searchResults);
									}
								}
							}
						});

				break;
			default:

				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_map_channels);
		initViews();
		
		locationRequester = new ChannelSearchRequest(handler);
		
		// 判断是否使用了手动选择的校区
		String locCity = LocationUtils.resolveCity(this, true);
		String manCity = LocationUtils.getManualCity(this);
		
		Log.e(TAG, locCity + " : " + manCity);
		
		// Tracks the live position only when no city was chosen by hand or it matches the detected
		// city; otherwise centers on the stored coordinates of the chosen city.
		if (TextUtils.isEmpty(manCity) || locCity.equals(manCity)) {
			// 定位服务
			locationClient = new LocationClient(this);
			locationData = new LocationData();
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			// Turns on GPS and asks for bd09ll coordinates, the lat/lng system Baidu maps use, so
			// fixes can go straight into the overlay.
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
			locationClient.start();
			
			// 显示当前我的位置信息图标
			locationOverlay = new MyLocationOverlay(getMapView());
			locationOverlay.setData(locationData);
			locationOverlay.setMarker(getResources().getDrawable(
					R.drawable.ico_point));
			getMapView().getOverlays().add(locationOverlay);
			getMapView().getController().setZoom(defaultZoom);
			locationOverlay.enableCompass();
			
		} else {
			locationText.setText(manCity);
			double lat = LocationUtils.getLatitude(this);
			double lng = LocationUtils.getLongitude(this);
			Log.e(TAG, lat + ":" + lng);
			GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			getMapView().getController().setZoom(defaultZoom);
			// With no live fix coming, this moves the map to the stored point and updateLocation
			// loads data for it.
			mapController.animateTo(point);
			updateLocation();
		}
		
		// 地图刷新
		getMapView().refresh();
	}

	private void initViews() {
		setTitleText("地图查找");

		mapGoLayout = (LinearLayout) findViewById(R.id.llyt_mapgo);
		driveButton = (ImageButton) findViewById(R.id.imgbtn_drive);
		transitButton = (ImageButton) findViewById(R.id.imgbtn_transit);
		walkButton = (ImageButton) findViewById(R.id.imgbtn_walk);
		driveButton.setOnClickListener(this);
		transitButton.setOnClickListener(this);
		walkButton.setOnClickListener(this);

		mrowLayout = (RelativeLayout) findViewById(R.id.mrow_rl);
		middleLayout = (LinearLayout) findViewById(R.id.middleLayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

		dragWindow = (DragWindow) findViewById(R.id.dragWindow);
		dragWindow.setLayouts(middleLayout, bottomLayout);
		dragWindow.setVisibility(View.INVISIBLE);

		nearbyButton = (TextView) findViewById(R.id.myButton);
		nearbyButton2 = (TextView) findViewById(R.id.myButton2);
		nearbyButton3 = (TextView) findViewById(R.id.myButton3);
		statusText = (TextView) findViewById(R.id.myText);

		row1Text = (TextView) findViewById(R.id.myrow);
		row1Text.setOnClickListener(this);
		row2Text = (TextView) findViewById(R.id.myrow2);
		row2Text.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.myList);
		listView2 = (ListView) findViewById(R.id.myList2);

		// Both list views share one adapter, so updating its data updates both lists.
		adapter = new ChannelSearchAdapter(this);
		adapter.setData(new ArrayList<UserInfo>());
		listView.setAdapter(adapter);
		listView2.setAdapter(adapter);

		// 定位
		locationText = (TextView) findViewById(R.id.txt_location);

		// 初始化search模块，注册事件监听
		search = new MKSearch();
		// The search module and map listener use the application-wide map manager, which must
		// already exist before this runs.
		search.init(((ZXHApplication) getApplication()).mapManager,
				new SearchListener());

		// 地图
		setMapView((MapView) findViewById(R.id.bmapView));
		getMapView().getController().enableClick(true);
		getMapView().getController().setZoom(defaultZoom);
		getMapView().regMapViewListener(
				((ZXHApplication) getApplication()).mapManager, ChannelsMapActivity.this);

		// 地图控制器
		mapController = getMapView().getController();
		if (mapController == null) {
			ToastUtil.showToast(this, "百度地图初始化失败！");
			finish();
		}

		// 校区图层
		overlay = new MapMarkerOverlay(this, getMapView(), null);
		getMapView().getOverlays().add(overlay);

		// 滑动便利窗口控制
		dragHelper = new DragWindowController(this, dragWindow);
		// A touch on the row strip opens the drag window halfway and hides the middle layout.
		// Returning false lets the touch go on to the child views.
		mrowLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dragHelper.showHalf();
					middleLayout.setVisibility(View.INVISIBLE);
					break;
				}
				return false;
			}
		});

		// A touch on the bottom layout collapses the drag window and hides that layout. Here too,
		// returning false lets the touch carry on.
		bottomLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dragHelper.showCollapsed();
					bottomLayout.setVisibility(View.INVISIBLE);
					break;
				}
				return false;
			}
		});
	}

	protected void updateLocation() {
		
		// Shows a placeholder until onGetAddrResult replaces it with the street address of the map
		// center.
		locationText.setText("定位: 正在定位...");
		GeoPoint point = getMapView().getMapCenter();
		search.reverseGeocode(point);
		if (overlay != null) {
			overlay.setLocationMarker(point);
		}
		
		// 地图中心移动超过 2000 米时重新请求附近数据
		if (lastCenter == null
				|| !(DistanceUtil.getDistance(lastCenter, point) < 2000.0)) {
			lastCenter = point;
			if (getMapView().getZoomLevel() > 14f)
				requestNearby();
		}
		
	}

	/**
	 * Stores the center as micro-degree ints so the next session can restore it.
	 */
	protected void saveLastLocation() {
		GeoPoint center = getMapView().getMapCenter();
		int lat = center.getLatitudeE6();
		int lng = center.getLongitudeE6();
		PrefsStore.getInstance(ChannelsMapActivity.this).setInt("last_lat_key",
				lat);
		PrefsStore.getInstance(ChannelsMapActivity.this).setInt("last_lng_key",
				lng);
	}

	protected void showSchools(ArrayList<UnreadCounter> list) {
		overlay.setChannels(list);
		getMapView().refresh();
	}

	protected void showSearchResults(ArrayList<LocationInfo> list) {
		overlay.setPlaces(list);
		getMapView().refresh();
	}

	/**
	 * Sends lastCenter, not the live center, converted back to degrees (39915000 becomes 39.915)
	 * with longitude first. Callers set lastCenter before calling, as updateLocation does.
	 */
	protected void requestNearby() {
		if (getMapView() == null || getMapView().getMapCenter() == null)
			return;
		int lat = lastCenter.getLatitudeE6();
		int lng = lastCenter.getLongitudeE6();
		locationRequester.sendMapPosition(lng / 1E6,
				lat / 1E6);
	}

	/**
	 * Chooses data by zoom band. At 11 or below, the city total is fetched once (type 1) and then
	 * reused. Above 11 up to 14, the place list is fetched (type 2). Above 14 nothing happens
	 * here, because updateLocation handles nearby loading.
	 */
	private void loadPoisForZoom(float zoomLevel, String city) {
		if (zoomLevel <= 11f) {
			if (schoolList == null) {
				ChannelSearchRequest.searchChannelTotal(handler, 1, city);
			} else if (currentZoom >= 11f) {
				showSearchResults(schoolList);
			}
		} else if (zoomLevel > 11f && zoomLevel <= 14f) {
			if (searchResults != null) {
				// Redraws the cached places only when the map has entered this band from outside,
				// then geocodes just the entries that have no location yet.
				if ((currentZoom <= 11f) || (currentZoom >= 14f))
					showSearchResults(searchResults);
				ArrayList<LocationInfo> remaining = new ArrayList<LocationInfo>();
				for (int i = 0; i < searchResults.size(); i++) {
					if (searchResults.get(i).getLocation() == null)
						remaining.add(searchResults.get(i));
				}
				if (remaining.size() > 0)
					searchPois(remaining);
			} else {
				ChannelSearchRequest.searchChannelTotal(handler, 2, city);
			}
		}
	}

	/**
	 * Runs the lookups on a worker thread with a 350 ms pause before each one, so a list of 4
	 * names takes about 1.4 s to send. Results arrive one at a time in
	 * SearchListener.onGetPoiResult.
	 */
	protected void searchPois(final ArrayList<LocationInfo> results) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < results.size(); i++) {
					try {
						Thread.sleep(350);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					search.poiSearchInCity(LocationUtils.getCity(ChannelsMapActivity.this),
							results.get(i).getName());
				}
			}
		}).start();
	}

	/**
	 * 搜索校区信息
	 */
	public void showCampuses(ArrayList<UserInfo> schools) {
		// An empty or null list leaves the old adapter data in place and only changes the status
		// text.
		if (schools != null && schools.size() > 0) {
			statusText.setVisibility(View.GONE);
			adapter.setData(schools);
			// Lifts the drag window's layout suppression only while the adapter notifies its
			// lists, then turns it back on.
			dragWindow.suppressLayout = false;
			adapter.notifyDataSetChanged();
			dragWindow.suppressLayout = true;
		} else {
			statusText.setText("没有找到相关的校区");
		}
	}

	/**
	 * 选择指定校区
	 */
	public void selectSchool(UnreadCounter selectedChannel) {
		// 滑动窗口跳转动画
		dragHelper.onAnimationEnd();
		// save the selected school
		selectedSchool = selectedChannel;
		// Arms the one-shot address update that onGetAddrResult performs. That update uses the
		// next successful reverse geocode, which updateLocation requests for the map center.
		awaitingAddress = true;
		
		mapGoLayout.setVisibility(View.VISIBLE);
		statusText.setText("正在加载数据...");
		statusText.setVisibility(View.VISIBLE);
		
		// get campus nearby address
		ChannelSearchRequest.searchNearbyChannels(handler,
				selectedChannel.getLocation().getLongitude(), selectedChannel
						.getLocation().getLatitude());

	}

	@Override
	protected void onDestroy() {
		// locationClient exists only when onCreate chose live tracking, which is why it is checked
		// for null.
		if (locationClient != null)
			locationClient.stop();
		search.destory();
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
		// Records the zoom after the animation so that the next onMapMoveFinish compares against
		// it.
		currentZoom = getMapView().getZoomLevel();
		updateLocation();
		saveLastLocation();
	}

	@Override
	public void onMapLoadFinish() {
		
	}

	@Override
	public void onMapMoveFinish() {
		
		Log.d("onMapMoveFinish", "onMapMoveFinish----------");
		// curZoom is compared with currentZoom before currentZoom is updated. A zoom from 13 to 15
		// therefore triggers requestNearby once, while moving around at 15 does not.
		float curZoom = getMapView().getZoomLevel();
		loadPoisForZoom(curZoom, LocationUtils.getCity(ChannelsMapActivity.this));
		// search location
		if (curZoom > 14f && currentZoom < 14f)
			requestNearby();
		
		// update current zoom
		currentZoom = getMapView().getZoomLevel();
		updateLocation();
		saveLastLocation();
	}

	@Override
	public void onClick(View view) {
		// Route mode codes passed to Navigator are 1 for driving, 0 for transit and 2 for walking,
		// all aimed at selectedSchool.
		switch (view.getId()) {
		case R.id.imgbtn_drive:
			Navigator.startRouteByMode(this, selectedSchool, 1);
			break;
		case R.id.imgbtn_transit:
			Navigator.startRouteByMode(this, selectedSchool, 0);
			break;
		case R.id.imgbtn_walk:
			Navigator.startRouteByMode(this, selectedSchool, 2);
			break;
		case R.id.myrow:
		case R.id.myrow2:
			dragHelper.hideAll();
			break;
		}
	}

	/**
	 * Called by DragWindowController when the window is fully hidden; it brings back the middle
	 * layout that the touch handlers hid.
	 */
	@Override
	public void onHidden() {
		dragWindow.setVisibility(View.INVISIBLE);
		middleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Called when the drag window resets; it hides the route buttons that selectSchool showed.
	 */
	@Override
	public void onReset() {
		mapGoLayout.setVisibility(View.GONE);
		middleLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 百度定位监听器
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Only GPS and network fixes update the map; any other fix type shows a toast and
				// leaves the last position as it was.
				switch (location.getLocType()) {
				case BDLocation.TypeGpsLocation:
				case BDLocation.TypeNetWorkLocation:
					
					System.out.println("MyLocationListenner 定位："
							+ location.getDistrict() + location.getStreet()
							+ location.getStreetNumber() + "getAddrStr:"
							+ location.getAddrStr());

					locationText.setText("定位：" + location.getDistrict()
							+ location.getStreet() + location.getStreetNumber());

					locationData.latitude = location.getLatitude();
					locationData.longitude = location.getLongitude();
					
					locationData.accuracy = location.getRadius();
					locationData.direction = location.getDerect();
					// Updates the my-location marker with the accuracy radius and heading, then
					// refreshes so the change is drawn.
					locationOverlay.setData(locationData);
					getMapView().refresh();
					
					// 是否跟随地图移动的判定
					if (followLocation) {
						mapController.animateTo(new GeoPoint((int) (locationData.latitude * 1e6),
								(int) (locationData.longitude * 1e6)));
					}

					followLocation = false;
					
					break;
				default:
					ToastUtil.showToast(ChannelsMapActivity.this, "无法定位到当前位置");
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
			
		}

	}

	/**
	 * 搜索监听器
	 *
	 */
	public class SearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// A non-zero error code stops here, so the location text keeps its placeholder and
			// awaitingAddress stays set for the next result.
			if (error != 0) {
				Log.d(TAG, "错误号：" + error);
				return;
			}
			Log.d("onGetAddrResult", res.addressComponents.district
					+ res.addressComponents.street
					+ res.addressComponents.streetNumber);
			locationText.setText("定位: " + res.addressComponents.district
					+ res.addressComponents.street
					+ res.addressComponents.streetNumber);
			
			// Consumes the flag that selectSchool set, so only the first good address after a
			// selection is written into that school's AddressInfo and the nearby-button labels.
			if (awaitingAddress ) {
				awaitingAddress = false;
				
				AddressInfo addressInfo = selectedSchool
						.getLocation();
				addressInfo.setFullName(res.addressComponents.province);
				addressInfo.setShortName(res.addressComponents.city);
				addressInfo.setProvince(res.addressComponents.district);
				addressInfo.setCity(res.addressComponents.street);
				addressInfo.setDistrict(res.addressComponents.streetNumber);

				addressInfo.setDetail(res.addressComponents.toString());
				selectedSchool.setLocation(addressInfo);

				nearbyButton.setText(res.addressComponents.street + "附近校区");
				nearbyButton2.setText(res.addressComponents.street + "附近校区");
				nearbyButton3.setText(res.addressComponents.street + "附近校区");
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// Each result belongs to one name sent by searchPois; only the first POI returned is
			// used.
			if (error != 0 || res == null) {
				Log.d(TAG, "抱歉，未找到结果");
				return;
			}

			List<MKPoiInfo> listPoi = res.getAllPoi();
			if (listPoi == null || listPoi.size() <= 0
					|| searchResults == null)
				return;
			GeoPoint geo = listPoi.get(0).pt;
			for (int i = 0; i < searchResults.size(); i++) {
				// The point goes to the first entry whose name appears within the POI name, and
				// the loop then stops. With duplicate names, the later entries keep a null
				// location and are searched again on the next pass through the 11–14 zoom band.
				if (listPoi.get(0).name.contains(searchResults.get(i).getName())) {
					searchResults.get(i).setLocation(geo);
					overlay.addPlaceMarker(searchResults.get(i));
					getMapView().refresh();
					break;
				}
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}
		
	}


}
