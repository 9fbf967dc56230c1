/*
 * Shows one planned route, picked from search results held statically in RouteResults, on a Baidu
 * map with its step list in a drag-up panel. onCreate first builds the views and the
 * DragWindowController in initViews. It then reads the search type and plan index from the intent
 * extras and passes the chosen route to showDrivingRoute or showTransitRoute. Those methods draw
 * the overlay, center the map on the start point and fill both step lists with one adapter. The
 * static results are cleared in onDestroy only when the activity is finishing, and onHidden,
 * called through the DragWindowListener, hides the panel and shows the middle bar again.
 */
package com.selritra.paradise.activity.where.map;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.MapBaseActivity;
import com.selritra.paradise.adapter.list.RouteStepAdapter;
import com.selritra.paradise.adapter.list.TransitStepAdapter;
import com.selritra.paradise.constants.RouteResults;
import com.selritra.paradise.view.dragWindow.DragWindow;
import com.selritra.paradise.view.dragWindow.DragWindowController;

/**
 * 地图模块：路径规划细节Activity
 */

public class MapDetailsRoutePlanActivity extends MapBaseActivity implements DragWindowController.DragWindowListener 
{
	/**
	 * Set from the "searchType.key" extra: 1 selects driving, 0 transit, and any other value
	 * walking.
	 */
	private int searchType	= -1; //搜索类型
	/**
	 * Index of the transit plan to show; the driving and walking branches read plan 0 whatever
	 * this holds.
	 */
	private int position	= 0; //路径导向序号
	private MKRoute route 	= null;
	private MKTransitRoutePlan transitPlan = null;
	private TransitOverlay	transitOverlay = null;
	private RouteOverlay	routeOverlay = null;
	
	/**
	 * Taken from the result's start node and used as the point the map animates to once the route
	 * is drawn.
	 */
	private GeoPoint startPoint;

	private DragWindowController dragController;
	private DragWindow 	dragWindow;
	private LinearLayout middleLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout mrowLayout;
	
	private ListView stepList;	//选项列表
	private ListView stepList2;
	private TextView firstButton;	//选项按钮
	private TextView secondButton;
	private TextView thirdButton;

	private TextView row1Text;
	private TextView row2Text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_map_routeplan);

		// Must run before the show methods, which use stepList, stepList2 and dragController
		// created here.
		initViews();

		Bundle bundle = getIntent().getExtras(); 
		searchType = bundle.getInt("searchType.key"); //获取搜索类型
		position = getIntent().getExtras().getInt("position");
		if (searchType == 1) { //驾车路线
			MKDrivingRouteResult result = RouteResults.drivingRoute;
			startPoint = result.getStart().pt;
			// Driving and walking both reduce to a single MKRoute, so they share showDrivingRoute,
			// while transit keeps the whole MKTransitRoutePlan.
			route = result.getPlan(0).getRoute(0);
			showDrivingRoute();
		}
		else if (searchType == 0){//公交路线
			MKTransitRouteResult result = RouteResults.transitRoute;
			startPoint = result.getStart().pt;
			transitPlan = result.getPlan(position);
			showTransitRoute();
		} else {//步行路线
			MKWalkingRouteResult result = RouteResults.walkingRoute;
			startPoint = result.getStart().pt;
			route = result.getPlan(0).getRoute(0);
			showDrivingRoute();
		}		
	}

	private void initViews(){
			//设置界面
			setTitle(R.string.map_routeplan_detail);
			this.setMapView((MapView) findViewById(R.id.bmapView));
			this.getMapView().getController().enableClick(true);
			this.getMapView().getController().setZoom(18);
			// Made visible through a fresh lookup and then set invisible through the bound field
			// below, so the panel starts hidden until the row is touched.
			findViewById(R.id.dragWindow).setVisibility(View.VISIBLE);
			//控件设置
			stepList = (ListView) findViewById(R.id.myList);
			mrowLayout = (RelativeLayout) findViewById(R.id.mrow_rl);
			middleLayout = (LinearLayout) findViewById(R.id.middleLayout);
			bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
			dragWindow = (DragWindow) findViewById(R.id.dragWindow);
			dragWindow.setLayouts(middleLayout, bottomLayout);
			dragWindow.setVisibility(View.INVISIBLE);
			firstButton = (TextView)findViewById(R.id.myButton);
			secondButton = (TextView)findViewById(R.id.myButton2);
			thirdButton = (TextView)findViewById(R.id.myButton3);
			row1Text = (TextView)findViewById(R.id.myrow);	//置为不可见
			row1Text.setVisibility(View.GONE);
			row2Text = (TextView)findViewById(R.id.myrow2);
			row2Text.setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.myrow3)).setVisibility(View.GONE);   //隐藏图标
			stepList = (ListView)findViewById(R.id.myList);                         //设置第一个选项列表栏
			stepList2 = (ListView)findViewById(R.id.myList2);                       //第二个选项列表栏
			
			dragController = new DragWindowController(MapDetailsRoutePlanActivity.this, dragWindow);
			// Only ACTION_DOWN is handled, and returning false leaves the event unconsumed so the
			// view's own touch handling still runs.
			mrowLayout.setOnTouchListener(new View.OnTouchListener(){    //按下时展开DragWindow
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Opens the panel halfway and hides the middle bar; onHidden shows the bar
						// again when the panel is hidden.
						dragController.showHalf();
						middleLayout.setVisibility(View.INVISIBLE);
						break;
					}
					return false;
				}					
			});
			bottomLayout.setOnTouchListener(new View.OnTouchListener(){     //按下时收起DragWindow
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Collapses the panel and hides the bottom bar that was touched.
						dragController.showCollapsed();
						bottomLayout.setVisibility(View.INVISIBLE);
						break;
					}
					return false;
				}
			});
			
			// All three buttons get the same text.
			firstButton.setText(this.getResources().getString(R.string.where_to_learn_line_tip));
			secondButton.setText(this.getResources().getString(R.string.where_to_learn_line_tip));
			thirdButton.setText(this.getResources().getString(R.string.where_to_learn_line_tip));
	
	}

	private void showDrivingRoute(){
		routeOverlay = new RouteOverlay(MapDetailsRoutePlanActivity.this, getMapView());
		
		routeOverlay.setStMarker(this.getResources().getDrawable(R.drawable.point_map_origin));
		routeOverlay.setEnMarker(this.getResources().getDrawable(R.drawable.point_map_endpoint));
		routeOverlay.setData(route);
		// Clearing before the add leaves this route's overlay as the only one on the map.
		getMapView().getOverlays().clear();
		getMapView().getOverlays().add(routeOverlay);
		getMapView().refresh();
		
		getMapView().getController().animateTo(startPoint);
	
		RouteStepAdapter stepAdapter = new RouteStepAdapter(MapDetailsRoutePlanActivity.this, route);
		// Both lists share one adapter, so they show the same steps.
		stepList.setAdapter(stepAdapter);
		stepList2.setAdapter(stepAdapter);
		
		dragController.onAnimationEnd();
	}
	
	private void showTransitRoute(){
		transitOverlay = new TransitOverlay(MapDetailsRoutePlanActivity.this, getMapView());
		
		transitOverlay.setStMarker(this.getResources().getDrawable(R.drawable.point_map_origin));
		transitOverlay.setEnMarker(this.getResources().getDrawable(R.drawable.point_map_endpoint));
		// The transit overlay takes the whole plan rather than one MKRoute.
		transitOverlay.setData(transitPlan);
		getMapView().getOverlays().clear();
		getMapView().getOverlays().add(transitOverlay);
		getMapView().refresh();
		
		getMapView().getController().animateTo(startPoint);
	
		TransitStepAdapter stepAdapter = new TransitStepAdapter(MapDetailsRoutePlanActivity.this, transitPlan);
		stepList.setAdapter(stepAdapter);
		stepList2.setAdapter(stepAdapter);
		
		dragController.onAnimationEnd();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared results once this screen is done, so they don't outlive it; a screen
		// recreated after a rotation reads them again. Every later launch stores fresh results.
		if (isFinishing()) {
			RouteResults.drivingRoute = null;
			RouteResults.transitRoute = null;
			RouteResults.walkingRoute = null;
		}

	}

	@Override
	public void onReset() {
		
	}

	@Override
	public void onHidden() {
		// Reverses the half-open state set by the row touch: panel hidden, middle bar shown.
		dragWindow.setVisibility(View.INVISIBLE);
		middleLayout.setVisibility(View.VISIBLE);
	}
}
