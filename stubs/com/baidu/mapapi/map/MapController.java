// Stand-in for Baidu map SDK 2.x's MapController: sets the MapView's centre and zoom. After a move it reports
// onMapMoveFinish() to the view's MKMapViewListener on the main Looper, as the real one does once a move ends.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
		mapView.setClickable(enable);
	}

	/** Levels run from 3 (country) to 19 (street), as in the real map. */
	public void setZoom(float level) {
		mapView.zoom = Math.max(3f, Math.min(19f, level));
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapView.listener != null) {
					mapView.listener.onMapMoveFinish();
				}
			}
		});
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Picks the zoom at which the span fills the view: level 18 shows about one metre per pixel and
	 * each level down halves the scale. Keeps the zoom while the view has no size or the span is empty.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double height = latSpanE6 / 1e6 * MapView.METRES_PER_DEGREE;
		double width = lonSpanE6 / 1e6 * MapView.METRES_PER_DEGREE
				* Math.cos(Math.toRadians(mapView.center.getLatitudeE6() / 1e6));
		double metresPerPixel = Math.max(height / mapView.getHeight(), width / mapView.getWidth());
		if (metresPerPixel > 0 && !Double.isInfinite(metresPerPixel)) {
			setZoom((float) (18 - Math.log(metresPerPixel) / Math.log(2)));
		}
	}
}
