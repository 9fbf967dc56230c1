/*
 * Runs a driving, transit or walking route search from the user's current location to the place in
 * a UserInfo extra, and lists the resulting plans. onCreate reads the extras, binds views, builds
 * start and end nodes, creates an MKSearch with an inline listener and then starts the search for
 * the requested type. The three mode buttons set searchType and search again. Each successful
 * callback stores its result, sets searchType to that mode and calls showResults, which picks a
 * transit or route adapter. Tapping a list row calls Navigator with the mode's result, searchType
 * and the row position.
 */
package com.selritra.paradise.activity.where.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKEvent;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.MapBaseActivity;
import com.selritra.paradise.adapter.list.RoutePlanAdapter;
import com.selritra.paradise.adapter.list.TransitPlanAdapter;
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.view.ZXHListFooterView;

/**
 * 路线规划结果Activity
 */

public class MapRoutePlanResultActivity extends MapBaseActivity implements View.OnClickListener {
	
	/**
	 * Start is the current location labeled with ZXHApplication.street; end is the place's
	 * location labeled with its detail text.
	 */
	private MKPlanNode startNode;
	private MKPlanNode endNode;
	
	private UserInfo whereBase;
	
	/**
	 * Results are kept per mode so a row tap can pass the matching one on.
	 */
	private MKDrivingRouteResult drivingResult;
	private MKWalkingRouteResult walkingResult;
	
	private ImageButton driveButton;
	private ImageButton transitButton;
	private ImageButton walkButton;
	private ListView resultList;
	private TextView taxiPriceText;
	
	private ZXHListFooterView footerView;
	private BaseListAdapter resultAdapter;
	/**
	 * Holds the first route of the first driving or walking plan; RoutePlanAdapter lists from it.
	 */
	private MKRoute route 	= null;
	private MKTransitRouteResult transitResult = null;
	
	private MKSearch search = null;
	/**
	 * Mode code: 1 driving, 0 transit, 2 walking; startSearch and the row click treat any value
	 * other than 0 or 1 as walking, including the initial -1.
	 */
	int searchType = -1;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Chooses the Navigator call by the current mode; position is the index of the tapped
			// row.
			if (searchType == 1) {
				Navigator.startDrivingRouteDetail(MapRoutePlanResultActivity.this, drivingResult, searchType, position);
			} else if (searchType == 0){
				Navigator.startTransitRouteDetail(MapRoutePlanResultActivity.this, transitResult, searchType, position);
			} else {
				Navigator.startWalkingRouteDetail(MapRoutePlanResultActivity.this, walkingResult, searchType, position);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// whereBase must be read before initNodes, which builds the end node from its location.
		whereBase = (UserInfo)getIntent().getExtras().getSerializable("WhereBasePo.key");
		
		searchType = getIntent().getExtras().getInt("searchType.key"); 
		inflateContentLayout(R.layout.activity_map_routeplan_result);
		initViews();
		initNodes();

		this.setTitle(R.string.button_mapgo);
		
		search = new MKSearch();
        search.init(((ZXHApplication)this.getApplication()).mapManager, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// ERROR_ROUTE_ADDR returns and leaves the footer as startSearch left it; any other
				// error or a null result replaces it with the "no route" message.
				if (error == MKEvent.ERROR_ROUTE_ADDR){ 
					return;
				}
				else if (error != 0 || res == null) {
					footerView.showMessage(R.string.map_routeplan_null);
					return;
				}
				// Setting searchType from the callback keeps showResults and the row click on the
				// mode whose result actually arrived.
				searchType = 1;
				route = res.getPlan(0).getRoute(0);
				drivingResult = res;
				showResults();
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if (error == MKEvent.ERROR_ROUTE_ADDR){
					return;
				}
				else if (error != 0 || res == null) {
					footerView.showMessage(R.string.map_routeplan_null);
					return;
				}
				searchType = 0;
				transitResult = res;
				// With a taxi price of 25 the label reads 打车费约：25元; it is shown only for transit
				// results.
				StringBuffer sb = new StringBuffer()
				.append("打车费约：")
				.append(res.getTaxiPrice())
				.append("元");
				taxiPriceText.setText(sb.toString());
				showResults();
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				if (error == MKEvent.ERROR_ROUTE_ADDR){ 
					return;
				}
				else if (error != 0 || res == null) {
					footerView.showMessage(R.string.map_routeplan_null);
					return;
				}
				searchType = 2;
				route = res.getPlan(0).getRoute(0);
				walkingResult = res;
				showResults();
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
				
			}
        });
        // Runs after search.init, so the request already has a listener for its result.
        startSearch();   
	}

	/**
	 * 初始化界面
	 */
	private void initViews(){
		taxiPriceText = (TextView)findViewById(R.id.txt_taxiprice);
		resultList = (ListView)findViewById(R.id.lvw_search);
		footerView = (ZXHListFooterView) findViewById(R.id.llyt_footview);
		driveButton = (ImageButton)findViewById(R.id.imgbtn_drive);
		transitButton = (ImageButton)findViewById(R.id.imgbtn_transit);
		walkButton = (ImageButton)findViewById(R.id.imgbtn_walk);
		
		driveButton.setOnClickListener(this);
		transitButton.setOnClickListener(this);
		walkButton.setOnClickListener(this);
	}
	
	private void initNodes(){
		startNode = new MKPlanNode();
		startNode.name = ZXHApplication.street;
		// Coordinates are scaled to integer microdegrees and truncated: a longitude of 121.5
		// becomes 121500000.
		GeoPoint currentPoint = new GeoPoint((int)(LocationUtils.getLatitude(this)*1e6),(int)(LocationUtils.getLongitude(this)*1e6));
        startNode.pt = currentPoint;
		
		endNode = new MKPlanNode();
		GeoPoint enPt = new GeoPoint((int)(whereBase.getLocation().getLatitude()*1e6),(int)(whereBase.getLocation().getLongitude()*1e6));
		endNode.name = whereBase.getLocation().getDetail();
		endNode.pt = enPt;
	}

	
	@Override
	public void onClick(View v) {
		// A click from any other view leaves searchType unchanged, so the same mode is searched
		// again.
		if (driveButton.equals(v)) {
			searchType = 1;
		} else if (transitButton.equals(v)) {
			searchType = 0;
		} else if (walkButton.equals(v)) {
			searchType = 2;
		}
		startSearch();
	}
	
	private void startSearch(){
		// The list stays hidden behind the loading footer until a callback calls showResults.
		footerView.showLoading();
		resultList.setVisibility(View.GONE);
		
		// Clears the highlight on all three buttons before highlighting the chosen one.
		resetButtons();
		
		if (searchType == 1) {
			driveButton.setImageResource(R.drawable.ico_zj_on);
			driveButton.setBackgroundColor(this.getResources().getColor(R.color.orange));
			// Driving and walking pass the place's short name as the end city; transit takes a
			// single city for both ends.
			search.drivingSearch(LocationUtils.getCity(this), startNode, whereBase.getLocation().getShortName(), endNode);
		} else if (searchType == 0) {
			transitButton.setImageResource(R.drawable.ico_gj_on);
			transitButton.setBackgroundColor(this.getResources().getColor(R.color.orange));
			search.transitSearch(LocationUtils.getCity(this), startNode, endNode);
		} else {
			walkButton.setImageResource(R.drawable.ico_zl_on);
			walkButton.setBackgroundColor(this.getResources().getColor(R.color.orange));
			search.walkingSearch(LocationUtils.getCity(this), startNode, whereBase.getLocation().getShortName(), endNode);
		}
	}
	
	private void resetButtons(){
		walkButton.setImageResource(R.drawable.btn_mapgo_zl_element);
		transitButton.setImageResource(R.drawable.btn_mapgo_gj_element);
		driveButton.setImageResource(R.drawable.btn_mapgo_zj_element);
		
		driveButton.setBackgroundColor(Color.TRANSPARENT);
		transitButton.setBackgroundColor(Color.TRANSPARENT);
		walkButton.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void showResults(){	
		footerView.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		
		// Transit lists the plans in the full result and shows the taxi price; the other modes
		// list the single stored route.
		if (searchType == 0) {
			taxiPriceText.setVisibility(View.VISIBLE);
			resultAdapter = new TransitPlanAdapter(this);
			resultAdapter.setTransitResult(transitResult);
		} else {
			taxiPriceText.setVisibility(View.GONE);
			resultAdapter = new RoutePlanAdapter(this);
			resultAdapter.setRoute(route);
		}
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(itemClickListener);
	}
	
}
