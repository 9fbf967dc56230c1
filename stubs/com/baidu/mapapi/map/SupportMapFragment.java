// Stand-in for Baidu map SDK 2.x's SupportMapFragment: a support-v4 Fragment whose view is a MapView. The callers
// ask for the MapView right after committing the fragment, before it is attached, so the view is made on first
// request with the host activity or, before attachment, the context kept by BMapManager.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;

public class SupportMapFragment extends Fragment {
	private MapView mapView;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMapView();
	}

	public MapView getMapView() {
		if (mapView == null) {
			Context context = getActivity() != null ? getActivity() : BMapManager.getContext();
			mapView = new MapView(context);
		}
		return mapView;
	}
}
