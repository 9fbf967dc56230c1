// Stand-in for Baidu map SDK 2.x's PopupOverlay: shows the popup view inside the MapView, above its point as the
// map stands when it opens, and hands a tap on it to the PopupClickListener as onClickedPopup(0).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private View popup;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
		Point at = mapView.getProjection().toPixels(point, null);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.setTranslationX(at.x - view.getMeasuredWidth() / 2);
		view.setTranslationY(at.y - view.getMeasuredHeight() - yOffset);
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popup = view;
	}

	public void hidePop() {
		if (popup != null) {
			mapView.removeView(popup);
			popup = null;
		}
	}
}
