/*
 * Shows a place from a UserInfo extra on a Baidu map, with markers for the user's current location
 * and for the place, and draws route search results on top. onCreate reads the UserInfo, sets up
 * the map and an MKSearch whose results go to RouteSearchListener, and hands that search to a
 * RoutePlanController bound to the same UserInfo. Each listener callback clears the previous route
 * overlay, then either draws the new route and passes it to the controller or shows a message in
 * the controller's footer. The compass button recenters on the location captured at creation.
 */
package com.selritra.paradise.activity.where.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKEvent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.MapBaseActivity;
import com.selritra.paradise.controller.RoutePlanController;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.LocationUtils;

/**
 * 地图模块：地理编码Activity
 */

public class MapGeoCoderActivity extends MapBaseActivity implements View.OnClickListener
{
	/**
	 * Deserialized from the "WhereBasePo.key" extra; its name becomes the title and its location
	 * the destination marker.
	 */
	private UserInfo whereBase;
	
	/**
	 * Captured once in onCreate, so the compass button returns to where the user was when the
	 * screen opened, not to a later position.
	 */
	private GeoPoint	currentPoint;
	
	private MKSearch search = null;
	private TransitOverlay	transitOverlay = null;
	private RouteOverlay	routeOverlay = null;
	
	private MapController mapController 	= null;
	
	
	RoutePlanController routePresenter;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContentLayout(R.layout.activity_map_geocoder);

		whereBase = (UserInfo)getIntent().getExtras().getSerializable("WhereBasePo.key");
		this.setTitleText(whereBase.getUserName());//设置title
	    
		findViewById(R.id.imgv_compass).setOnClickListener(this);
	    
		this.setMapView((MapView) findViewById(R.id.bmapView));
	    this.getMapView().getController().enableClick(true);
	    this.getMapView().getController().setZoom(16);
	    
	    mapController = getMapView().getController();
        // With no map controller the activity shows a toast and finishes.
        if (mapController == null) {
        	ToastUtil.showToast(this, "百度地图初始化失败！");
        	this.finish();
        }
      
	    search = new MKSearch();
        // Results of any search made on this MKSearch arrive in RouteSearchListener; init takes
        // the application's shared map manager.
        search.init(((ZXHApplication)getApplication()).mapManager, new RouteSearchListener());
        
        routePresenter = new RoutePlanController(this,search);
        routePresenter.bindChannel(whereBase);
    	routePresenter.showChannelAt(-1);
    	
    	// Degrees are scaled to integer microdegrees for GeoPoint, and the cast truncates toward
    	// zero: a latitude of 31.5 becomes 31500000.
    	currentPoint = new GeoPoint((int)(LocationUtils.getLatitude(this)*1e6),(int)(LocationUtils.getLongitude(this)*1e6));
    	GeoPoint enPt = new GeoPoint((int)(whereBase.getLocation().getLatitude()*1e6),(int)(whereBase.getLocation().getLongitude()*1e6));
    	Log.d("enPt", enPt.getLatitudeE6()+"....."+ enPt.getLongitudeE6());
    	// Holds only the two markers; clearOverlays removes route overlays, not this one, so the
    	// markers stay when a route is drawn.
    	ItemizedOverlay itemizedOverlay = new ItemizedOverlay<OverlayItem>(null, getMapView());
    	
    	OverlayItem item1 = new OverlayItem(currentPoint, "", null);
		Drawable marker1= getResources().getDrawable(R.drawable.map_current_position);//得到需要标在地图上的资源
		// A drawable needs bounds before it can be drawn as a marker; these use its natural size.
		marker1.setBounds(0, 0, marker1.getIntrinsicWidth(), marker1.getIntrinsicHeight());   //为maker定义位置和边界
		item1.setMarker(marker1);   //在图层上设置marker
		
		OverlayItem item2 = new OverlayItem(enPt, "", null);
		Drawable marker2= getResources().getDrawable(R.drawable.map_default_on);//得到需要标在地图上的资源
		marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2.getIntrinsicHeight());   //为maker定义位置和边界
		item2.setMarker(marker2);   //在图层上设置marker
		
		itemizedOverlay.addItem(item1);
		itemizedOverlay.addItem(item2);
		// Clearing before the add leaves these markers as the only overlay at startup.
		getMapView().getOverlays().clear();
		getMapView().getOverlays().add(itemizedOverlay);
		mapController.animateTo(enPt);
		getMapView().refresh();
		
		
	}
		
	/**
	 * 清除线路图层
	 */
	private void clearOverlays(){
		// The null checks cover the case where no route of that kind has been drawn yet.
		if (routeOverlay != null)
			getMapView().getOverlays().remove(routeOverlay);
		if (transitOverlay != null)
			getMapView().getOverlays().remove(transitOverlay);
	}
	
	/**
	 * 处理路线规划搜索结果
	 *
	 */
	public class RouteSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// Runs before the error checks, so a failed search also removes the route shown before
			// it.
			clearOverlays();
			// ERROR_ROUTE_ADDR returns without a message; any other nonzero error or a null result
			// shows the "no route" text in the controller's footer.
			if (error == MKEvent.ERROR_ROUTE_ADDR){ 
				return;
			}
			else if (error != 0 || res == null) {
				routePresenter.routeFooterView.showMessage(R.string.map_routeplan_null);
				return;
			}
						
			routeOverlay = new RouteOverlay(MapGeoCoderActivity.this, getMapView());
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			getMapView().getOverlays().add(routeOverlay);
			getMapView().refresh();
			// Zooms so the route's full latitude and longitude spans fit on screen.
			getMapView().getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
			// Only the first route of the first plan is drawn and passed on.
			routePresenter.showDrivingRoute(res.getPlan(0).getRoute(0));
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			clearOverlays();			
			if (error == MKEvent.ERROR_ROUTE_ADDR){
				return;
			}
			else if (error != 0 || res == null) {
				routePresenter.routeFooterView.showMessage(R.string.map_routeplan_null);
				return;
			}

			transitOverlay = new TransitOverlay(MapGeoCoderActivity.this, getMapView());
			// Only the first plan is drawn, but the controller receives the full result.
			transitOverlay.setData(res.getPlan(0));
			getMapView().getOverlays().add(transitOverlay);
			getMapView().refresh();
			getMapView().getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
			routePresenter.showTransitRoute(res);
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			clearOverlays();
			if (error == MKEvent.ERROR_ROUTE_ADDR){
				return;
			}
			else if (error != 0 || res == null) {
				routePresenter.routeFooterView.showMessage(R.string.map_routeplan_null);
				return;
			}
			
			routeOverlay =new RouteOverlay(MapGeoCoderActivity.this, getMapView());
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			getMapView().getOverlays().add(routeOverlay);
			getMapView().refresh();
			getMapView().getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
			// Walking goes through the same controller method as driving, since both are a single
			// MKRoute.
			routePresenter.showDrivingRoute(res.getPlan(0).getRoute(0));
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult res, int error) {}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {}
		
	}

	@Override
	protected void onDestroy() {
		// The search is destroyed before super.onDestroy runs.
		search.destory();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgv_compass:
				mapController.animateTo(currentPoint);
				getMapView().refresh();
				break;
			default:
				break;
		}
	}
}
