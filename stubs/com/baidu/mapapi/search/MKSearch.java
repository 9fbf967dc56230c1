// Stand-in for Baidu map SDK 2.x's MKSearch. The search service cannot be reached, so: a driving or walking route
// is one straight leg between its two ends (one plan, one route, one step); a transit search gives one plan of
// one bus line with a taxi fare; reverse geocoding answers the device's location setting (System properties
// "paradise.location.*"); a POI search finds nothing. Every answer comes later on the main Looper.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.function.Consumer;

public class MKSearch {
	/** Speeds in metres per hour. */
	private static final int DRIVING_SPEED = 30000;
	private static final int WALKING_SPEED = 5000;
	private static final int BUS_SPEED = 20000;
	/** The real POI search's result type for a list of places. */
	private static final int TYPE_POI_LIST = 11;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void destory() {
		listener = null;
	}

	/** Answers the city and address parts set for the device, wherever the point is; not found when no city is set. */
	public void reverseGeocode(GeoPoint point) {
		String city = System.getProperty("paradise.location.city");
		if (city == null) {
			answer(l -> l.onGetAddrResult(null, MKEvent.ERROR_RESULT_NOT_FOUND));
			return;
		}
		MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.province = System.getProperty("paradise.location.province", "");
		info.addressComponents.city = city;
		info.addressComponents.district = System.getProperty("paradise.location.district", "");
		info.addressComponents.street = System.getProperty("paradise.location.street", "");
		info.addressComponents.streetNumber = System.getProperty("paradise.location.streetNumber", "");
		answer(l -> l.onGetAddrResult(info, 0));
	}

	public void poiSearchInCity(String city, String key) {
		answer(l -> l.onGetPoiResult(new MKPoiResult(), TYPE_POI_LIST, MKEvent.ERROR_RESULT_NOT_FOUND));
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (start.pt == null || end.pt == null) {
			answer(l -> l.onGetDrivingRouteResult(null, MKEvent.ERROR_ROUTE_ADDR));
			return;
		}
		MKRoute route = straightRoute(start, end, MKRoute.ROUTE_TYPE_DRIVING, DRIVING_SPEED, "驾车");
		MKDrivingRouteResult res = new MKDrivingRouteResult(start, new MKRoutePlan(route));
		answer(l -> l.onGetDrivingRouteResult(res, 0));
	}

	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (start.pt == null || end.pt == null) {
			answer(l -> l.onGetWalkingRouteResult(null, MKEvent.ERROR_ROUTE_ADDR));
			return;
		}
		MKRoute route = straightRoute(start, end, MKRoute.ROUTE_TYPE_WALKING, WALKING_SPEED, "步行");
		MKWalkingRouteResult res = new MKWalkingRouteResult(start, new MKRoutePlan(route));
		answer(l -> l.onGetWalkingRouteResult(res, 0));
	}

	/** One bus ride over the straight distance, a stop every kilometre; taxi: 10 yuan for 3 km, then 2 a km. */
	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		if (start.pt == null || end.pt == null) {
			answer(l -> l.onGetTransitRouteResult(null, MKEvent.ERROR_ROUTE_ADDR));
			return;
		}
		int distance = (int) DistanceUtil.getDistance(start.pt, end.pt);
		int stops = Math.max(1, distance / 1000);
		MKLine line = new MKLine(MKLine.LINE_TYPE_BUS, distance, stops,
				"乘坐公交，经过" + stops + "站，到达" + name(end, "终点"));
		MKTransitRoutePlan plan = new MKTransitRoutePlan(start.pt, end.pt, name(start, "起点") + "_" + name(end, "终点"),
				time(distance, BUS_SPEED), new MKLine[] { line }, new MKRoute[0]);
		int taxiPrice = 10 + 2 * (int) Math.ceil(Math.max(0, distance - 3000) / 1000.0);
		MKTransitRouteResult res = new MKTransitRouteResult(start, taxiPrice, plan);
		answer(l -> l.onGetTransitRouteResult(res, 0));
	}

	private static MKRoute straightRoute(MKPlanNode start, MKPlanNode end, int type, int speed, String verb) {
		int distance = (int) DistanceUtil.getDistance(start.pt, end.pt);
		MKStep step = new MKStep(verb + distance + "米，到达" + name(end, "终点"));
		return new MKRoute(type, start.pt, end.pt, distance, time(distance, speed),
				name(start, "起点") + "_" + name(end, "终点"), new MKStep[] { step }, 0);
	}

	/** Seconds to go the distance in metres at the speed in metres per hour. */
	private static int time(int distance, int speed) {
		return (int) ((long) distance * 3600 / speed);
	}

	private static String name(MKPlanNode node, String fallback) {
		return node.name != null ? node.name : fallback;
	}

	private void answer(Consumer<MKSearchListener> call) {
		handler.post(() -> {
			if (listener != null) {
				call.accept(listener);
			}
		});
	}
}
