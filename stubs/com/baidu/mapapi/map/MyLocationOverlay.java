// Stand-in for Baidu map SDK 2.x's MyLocationOverlay: keeps the "my location" fix and marker; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private Drawable marker;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void enableCompass() {
		compass = true;
	}

	/** A tap on the location marker; the base class does not handle it. */
	protected boolean dispatchTap() {
		return false;
	}
}
