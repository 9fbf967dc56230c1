// Stand-in for Baidu map SDK 2.x's PopupOverlay: shows the popup view inside the MapView (not placed at its point,
// as nothing is projected) and hands a tap on it to the PopupClickListener as onClickedPopup(0).
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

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
		mapView.addView(view);
		popup = view;
	}

	public void hidePop() {
		if (popup != null) {
			mapView.removeView(popup);
			popup = null;
		}
	}
}
