/*
 * Controls the route panel of a map screen for one bound channel. bindChannel must come first: it
 * sets the channel, a start node from the current location and an end node from the channel's
 * location, which searchRoute and the guide button both read. Tab clicks or showChannelAt set
 * travelMode and start a search through the shared MKSearch while a loading footer shows. The step
 * list returns only when a result is passed to showDrivingRoute or showTransitRoute. The guide
 * button hands the trip to an external map app or, failing that, a browser.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.adapter.list.RouteStepAdapter;
import com.selritra.paradise.adapter.list.TransitStepAdapter;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.TimeUtil;
import com.selritra.paradise.view.ZXHListFooterView;

import java.net.URISyntaxException;

public class RoutePlanController implements View.OnClickListener {
	private Activity context;
	private MKSearch search;
	private MKPlanNode startNode;
	private MKPlanNode endNode;
	private MKRoute route = null;
	private MKTransitRoutePlan transitPlan = null;
	private UserInfo channel; 
	/**
	 * 1 means driving, 0 transit and 2 walking; searchRoute treats any other value as walking,
	 * including the starting -1.
	 */
	private int travelMode = -1;
	
	public LinearLayout routeContainer;
	private TextView driveTab;
	private TextView transitTab;
	private TextView walkTab;
	private TextView channelNameView;
	private ImageView markerView;
	public ZXHListFooterView routeFooterView;
	private ListView routeListView;
	private TextView routeDescView;

	public RoutePlanController(Activity context,MKSearch search) {
		this.context = context;
		this.search = search;
		
		routeContainer = (LinearLayout) context.findViewById(R.id.drag_window_detail_route_layout);
		context.findViewById(R.id.ll_route_drive).setOnClickListener(this);
		context.findViewById(R.id.ll_route_transit).setOnClickListener(this);
		context.findViewById(R.id.ll_route_walk).setOnClickListener(this);
		context.findViewById(R.id.imgbtn_route_myrow).setOnClickListener(this);
		context.findViewById(R.id.btn_guide).setOnClickListener(this);
		
		driveTab = (TextView) context.findViewById(R.id.tv_route_drive);
		transitTab = (TextView) context.findViewById(R.id.tv_route_transit);
		walkTab = (TextView) context.findViewById(R.id.tv_route_walk);
		channelNameView = (TextView) context.findViewById(R.id.tv_route_channel_name);
		markerView = (ImageView) context.findViewById(R.id.img_route_map_marker);
		
		routeFooterView = (ZXHListFooterView) context.findViewById(R.id.llyt_route_footview);
		routeListView = (ListView) context.findViewById(R.id.listView_route);
		// The header is added before any adapter is set, which ListView requires for header views
		// on older platform versions.
		View head = LayoutInflater.from(context).inflate(R.layout.map_bottom_window_detail_route_listview_head, null, false);
		routeDescView = (TextView)head.findViewById(R.id.tv_route_desc);
		routeListView.addHeaderView(head);
		
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) routeContainer.getLayoutParams();
		// The panel takes three sevenths of the screen height; multiplying first keeps integer
		// precision, e.g. 1400 px gives 4200 / 7 = 600.
		lp.height = context.getWindowManager().getDefaultDisplay().getHeight()*3/7;
		routeContainer.setLayoutParams(lp);
	}

	
	public void showDrivingRoute(MKRoute route) {
		// Undoes what searchRoute did: the list comes back and the loading footer goes.
		routeListView.setVisibility(View.VISIBLE);
		routeFooterView.setVisibility(View.GONE);
		this.route = route;
		
		// A new adapter per result replaces the previous route's steps.
		RouteStepAdapter ads = new RouteStepAdapter(context,route);
		routeListView.setAdapter(ads);
		
		//显示路程描述
		StringBuffer descBuffer = new StringBuffer();
		descBuffer.append("").append(TimeUtil.formatDuration(route.getTime()))
				.append(" / ").append("").append(route.getDistance()).append("");
		routeDescView.setText(descBuffer.toString());
		
	}
	
	public void showTransitRoute(MKTransitRouteResult result) {
		routeListView.setVisibility(View.VISIBLE);
		routeFooterView.setVisibility(View.GONE);
		// Only the first returned plan is shown.
		transitPlan = result.getPlan(0);
		
		TransitStepAdapter ats = new TransitStepAdapter(context,transitPlan);
		routeListView.setAdapter(ats);
		
		//显示路程描述
		StringBuffer descBuffer = new	StringBuffer();
		descBuffer.append("").append(TimeUtil.formatDuration(transitPlan.getTime()))
					.append(" / ");
		// The first figure is line distance plus walking distance and the second is walking alone;
		// e.g. lines of 3000 and 2000 with walks of 400 and 300 give 5700 and 700.
		int totalWalkDistance = 0, totalLineDistance = 0;
		for(int i=0;i<transitPlan.getNumLines();i++){
			totalLineDistance += transitPlan.getLine(i).getDistance();
		}
		for(int i=0;i<transitPlan.getNumRoute();i++){
			totalWalkDistance += transitPlan.getRoute(i).getDistance();
		}
		descBuffer.append("").append((totalWalkDistance+totalLineDistance)).append("")
					.append(" / ").append("").append(totalWalkDistance).append("");
		routeDescView.setText(descBuffer.toString());
	}

	public void hideRoutePanel() {
		this.routeContainer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_route_myrow:
				routeContainer.setVisibility(View.GONE);
				// The arrow button only hides the panel; the channel and route stay bound.
				break;
			case R.id.ll_route_drive:
				travelMode = 1;
				resetTabColors();
				searchRoute();
				break;
			case R.id.ll_route_transit:
				travelMode = 0;
				resetTabColors();
				searchRoute();
				break;
			case R.id.ll_route_walk:
				travelMode = 2;
				resetTabColors();
				searchRoute();
				break;
			case R.id.btn_guide:
				openExternalNavigation();
				break;
			default:
				break;
		
		}
	}

	public void bindChannel(UserInfo channel){
		this.channel = channel;
		
		this.startNode = new MKPlanNode();
		startNode.name = ZXHApplication.street;
		// Degrees are scaled by 1E6 and truncated to int, as GeoPoint takes microdegrees; e.g.
		// 39.915 becomes 39915000.
		startNode.pt = new GeoPoint((int) (LocationUtils.getLatitude(context) * 1E6), (int) (LocationUtils.getLongitude(context) * 1E6));
		
		this.endNode = new MKPlanNode();
		// The channel must have a location, which is also read for the destination city in
		// searchRoute and in openExternalNavigation.
		endNode.pt = new GeoPoint((int) (this.channel.getLocation().getLatitude() * 1E6), (int) (this.channel.getLocation().getLongitude() * 1E6));
		endNode.name = this.channel.getLocation().getDetail();
		
	}
	
	private void searchRoute(){
		// The loading footer stays until a result is passed to one of the show methods.
		routeFooterView.showLoading();
		routeListView.setVisibility(View.GONE);
		
		if(travelMode == 1){
			resetTabColors();
			driveTab.setBackgroundColor(context.getResources().getColor(R.color.orange));
			// Driving and walking searches also pass the destination city, while transit takes
			// only the starting city.
			search.drivingSearch(LocationUtils.getCity(context), this.startNode,this.channel.getLocation().getCity(), this.endNode);
		}else if(travelMode == 0){
			resetTabColors();
			transitTab.setBackgroundColor(context.getResources().getColor(R.color.orange));
			search.transitSearch(LocationUtils.getCity(context), this.startNode,this.endNode);
		}else {
			resetTabColors();
			walkTab.setBackgroundColor(context.getResources().getColor(R.color.orange));
			search.walkingSearch(LocationUtils.getCity(context), this.startNode,this.channel.getLocation().getCity(), this.endNode);
			
		}
	}
	
	/**
	 * Opening the panel for a channel always starts with a driving search; index only picks the
	 * marker icon.
	 */
	public void showChannelAt(int index) {
		channelNameView.setText(channel.getUserName());
		markerView.setBackgroundResource(markerDrawableFor(index));
		this.travelMode = 1;
		routeContainer.setVisibility(View.VISIBLE);
		searchRoute();
	}
	
	private void resetTabColors() {
		// Clears all three tab highlights so that only the tab chosen in searchRoute shows orange.
		walkTab.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		transitTab.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		driveTab.setBackgroundColor(context.getResources().getColor(R.color.transparent));
	}

	/**
	 * Indexes 0 to 5 map to the lettered markers a to f; anything else, e.g. 6 or -1, gets the
	 * default marker.
	 */
	private int markerDrawableFor(int index) {
		switch (index) {
			case 0:
				return R.drawable.map_small_a_on;
			case 1:
				return R.drawable.map_small_b_on;
			case 2:
				return R.drawable.map_small_c_on;
			case 3:
				return R.drawable.map_small_d_on;
			case 4:
				return R.drawable.map_small_e_on;
			case 5:
				return R.drawable.map_small_f_on;
			default:
				return R.drawable.map_small_default_on;
		}
	}
	
	/**
	 * 打开外部导航
	 */
	private void openExternalNavigation() {
		Intent intent;
		try {
			StringBuffer uri = new StringBuffer();
			// First tries an intent URI for the Baidu Maps app, with driving directions from the
			// current location to the channel and the region and referer filled in.
			uri.append("intent://map/direction?")// 调取百度地图客户端
					.append("origin=latlng:")// 起点坐标
					.append(LocationUtils.getLatitude(context)).append(",").append(LocationUtils.getLongitude(context))
					.append("|name:").append(ZXHApplication.street)// 起点名称
					.append("&destination=latlng:")// 终点坐标
					.append(channel.getLocation().getLatitude()).append(",").append(channel.getLocation().getLongitude())
					.append("|name:").append(channel.getLocation())// 终点名称
					.append("&mode=driving")// 导航类型
					.append("&region=").append(LocationUtils.resolveCity(context, true))// 指定区域
					.append("&referer=com.selritra.paradise#Intent;")// 返回本应用
					.append("scheme=bdapp;")
					.append("package=com.baidu.BaiduMap;")// 需要打开的应用包名
					.append("end");
			try {
				// Intent.getIntent parses the intent: URI into an Intent aimed at that package.
				intent = Intent.getIntent(uri.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
				intent = null;
			}
			// If starting this intent throws, for instance because the app is not installed,
			// control falls to the outer catch.
			context.startActivity(intent); // 启动调用，失败时改用网页版
		} catch (Exception e) {
			// The fallback builds the same query for the web directions service with output=html
			// and opens it in a browser with ACTION_VIEW.
			StringBuffer uri = new StringBuffer();
			uri.append("http://api.map.baidu.com/direction?")// 调取百度地图网页版，浏览器打开
					.append("origin=latlng:")// 起点坐标
					.append(LocationUtils.getLatitude(context)).append(",").append(LocationUtils.getLongitude(context))
					.append("|name:").append(ZXHApplication.street)// 起点名称
					.append("&destination=latlng:")// 终点坐标
					.append(channel.getLocation().getLatitude()).append(",").append(channel.getLocation().getLongitude())
					.append("|name:").append(channel.getLocation())// 终点名称
					.append("&mode=driving")// 导航类型
					.append("&region=").append(LocationUtils.resolveCity(context, true))// 指定区域
					.append("&output=html");
			Uri myUri = Uri.parse(uri.toString());
			intent = new Intent(Intent.ACTION_VIEW, myUri);
			context.startActivity(intent);
		}
	}
	
	
}
