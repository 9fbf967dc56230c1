// Stand-in for Baidu map SDK 2.x's ItemizedOverlay: keeps its items; nothing is drawn. A tap on the map at a
// point goes to onTap(GeoPoint, MapView), which hands the nearest item within a marker's reach to onTap(int).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<I extends OverlayItem> extends Overlay {
	/** How far from a marker a tap still hits it, in screen pixels. */
	private static final int TAP_PIXELS = 24;

	private final List<I> items = new ArrayList<I>();

	/** The default marker is only drawn, so it is not kept. */
	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(I item) {
		items.add(item);
	}

	public boolean removeItem(I item) {
		return items.remove(item);
	}

	/** Items are kept by reference, so a changed item needs no copy; false if it is not on this overlay. */
	public boolean updateItem(I item) {
		return items.contains(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** Null when there is no item at that index. */
	public I getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** At level 18 one pixel is about one metre, and each level down doubles it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		double reach = TAP_PIXELS * Math.pow(2, 18 - mapView.getZoomLevel());
		int nearest = -1;
		for (int i = 0; i < items.size(); i++) {
			double d = DistanceUtil.getDistance(point, items.get(i).getPoint());
			if (d <= reach) {
				reach = d;
				nearest = i;
			}
		}
		return nearest >= 0 && onTap(nearest);
	}
}
