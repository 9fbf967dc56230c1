// Stand-in for Baidu map SDK 2.x's MapView: no map is drawn. It keeps its centre, zoom level, overlays and
// listener; its MapController moves it. A tap on the view goes to onTap(int) of the top overlay whose marker
// it hits, else to the overlays' onTap(GeoPoint, MapView). Can be inflated from XML.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	/** How far from a marker a tap still hits it, in screen pixels. */
	private static final int TAP_PIXELS = 24;
	static final double METRES_PER_DEGREE = 111320.0;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12f;
	MKMapViewListener listener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		final double metresPerPixel = Math.pow(2, 18 - zoom);
		final double lngScale = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return new Projection() {
			@Override
			public GeoPoint fromPixels(int x, int y) {
				double north = (getHeight() / 2 - y) * metresPerPixel / METRES_PER_DEGREE;
				double east = (x - getWidth() / 2) * metresPerPixel / METRES_PER_DEGREE / lngScale;
				return new GeoPoint(center.getLatitudeE6() + (int) Math.round(north * 1e6),
						center.getLongitudeE6() + (int) Math.round(east * 1e6));
			}

			@Override
			public Point toPixels(GeoPoint in, Point out) {
				double north = (in.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * METRES_PER_DEGREE;
				double east = (in.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * METRES_PER_DEGREE * lngScale;
				Point point = out != null ? out : new Point();
				point.set(getWidth() / 2 + (int) Math.round(east / metresPerPixel),
						getHeight() / 2 - (int) Math.round(north / metresPerPixel));
				return point;
			}
		};
	}

	/** A touch that lifts is a tap; the nearest marker within reach on the top overlay that has one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		Projection projection = getProjection();
		Point marker = new Point();
		for (int o = overlays.size() - 1; o >= 0; o--) {
			if (!(overlays.get(o) instanceof ItemizedOverlay)) {
				continue;
			}
			ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) overlays.get(o);
			double reach = TAP_PIXELS;
			int nearest = -1;
			for (int i = 0; i < overlay.items.size(); i++) {
				projection.toPixels(overlay.items.get(i).getPoint(), marker);
				double d = Math.hypot(marker.x - event.getX(), marker.y - event.getY());
				if (d <= reach) {
					reach = d;
					nearest = i;
				}
			}
			if (nearest >= 0) {
				return overlay.onTap(nearest);
			}
		}
		GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
		for (int o = overlays.size() - 1; o >= 0; o--) {
			if (overlays.get(o) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(o)).onTap(point, this)) {
				return true;
			}
		}
		return true;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		listener = null;
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview.lat", center.getLatitudeE6());
		state.putInt("mapview.lon", center.getLongitudeE6());
		state.putFloat("mapview.zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview.lat")) {
			center = new GeoPoint(state.getInt("mapview.lat"), state.getInt("mapview.lon"));
			zoom = state.getFloat("mapview.zoom");
		}
	}
}
