// Stand-in for Baidu map SDK 2.x's RouteOverlay: holds a driving or walking route and its end markers; nothing
// is drawn. The spans are those of the route's points.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;
	private Drawable startMarker;
	private Drawable endMarker;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public void setStMarker(Drawable marker) {
		startMarker = marker;
	}

	public void setEnMarker(Drawable marker) {
		endMarker = marker;
	}

	public int getLatSpanE6() {
		return Math.abs(route.getEnd().getLatitudeE6() - route.getStart().getLatitudeE6());
	}

	public int getLonSpanE6() {
		return Math.abs(route.getEnd().getLongitudeE6() - route.getStart().getLongitudeE6());
	}
}
