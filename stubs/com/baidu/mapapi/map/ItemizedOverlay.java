// Stand-in for Baidu map SDK 2.x's ItemizedOverlay: keeps its items; nothing is drawn. MapView hands a tap on
// a marker to onTap(int), and a tap elsewhere to onTap(GeoPoint, MapView).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<I extends OverlayItem> extends Overlay {
	final List<I> items = new ArrayList<I>();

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

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
