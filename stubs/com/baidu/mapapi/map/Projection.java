// Stand-in for Baidu map SDK 2.x's Projection: turns map points into the MapView's screen pixels and back.
// The map's centre sits at the view's centre; at level 18 one pixel is about one metre, and each level down
// doubles it.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
