/*
 * Keeps a Baidu map overlay of channel markers with fixed drawables, cluster markers showing a
 * name and a count, and one position marker. The markers list mirrors the channel and cluster
 * items on the overlay, and lastSelectedIndex points into it so the previous highlight can be
 * reverted when a new one is chosen. Taps reach selectItem through onTap(int). A channel marker is
 * highlighted and passed to the activity, a cluster zooms the map to it and clears all markers,
 * and the position marker triggers a reload and is redrawn in its selected style. setChannels
 * replaces the channel markers and does nothing without a map view.
 */
package com.selritra.paradise.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.model.LocationInfo;
import com.selritra.paradise.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * Channel and cluster items in the order they were added; a marker's position here chooses its
	 * highlighted drawable, and clearMarkers removes exactly these items from the overlay.
	 */
	public List<MarkerItem> markers = null;

	private MapView mapView;

	private ChannelsMapActivityNew activity;

	/**
	 * The single position marker; both show methods remove the previous one before adding a new
	 * one, so at most one is on the overlay.
	 */
	private OverlayItem locationItem = null;

	/**
	 * Index in markers of the highlighted marker, or -1 when none is highlighted.
	 */
	private int lastSelectedIndex = -1;

	public ChannelOverlay(ChannelsMapActivityNew activity, MapView mapView,
			Drawable drawable) {
		super(drawable, mapView);
		this.activity = activity;
		this.markers = new ArrayList<MarkerItem>();
		this.mapView = mapView;

	}

	/**
	 * Replaces the position marker at point with its normal-state icon and redraws the map; a null
	 * map view or point leaves everything unchanged.
	 */
	public void showCurrentPosition(GeoPoint point) {
		if (mapView == null || point == null) {
			return;
		}
		if (locationItem != null) {
			this.removeItem(locationItem);
		}
		locationItem = new OverlayItem(point, "", "");
		Drawable drawable = activity.getResources().getDrawable(
				R.drawable.map_current_position);
		// A freshly loaded drawable has empty bounds, so they are set to its intrinsic size before
		// it is used as a marker.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		locationItem.setMarker(drawable);
		addItem(locationItem);
		mapView.refresh();
	}

	/**
	 * Same as showCurrentPosition but with the selected-state icon; selectItem calls it when the
	 * position marker itself is tapped.
	 */
	public void showSelectedPosition(GeoPoint point) {
		if (mapView == null || point == null) {
			return;
		}
		if (locationItem != null) {
			this.removeItem(locationItem);
		}
		locationItem = new OverlayItem(point, "", "");
		Drawable drawable = activity.getResources().getDrawable(
				R.drawable.map_current_position_on);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		locationItem.setMarker(drawable);
		addItem(locationItem);
		mapView.refresh();
	}

	/**
	 * Clears every marker, clusters included, then adds each channel with its list index; a null
	 * list just leaves the overlay empty of markers.
	 */
	private void replaceChannels(List<UserInfo> channels) {
		clearMarkers();
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				addChannel(channels.get(i), i);
			}
		}
	}

	/**
	 * Converts degrees to the map's integer microdegrees, so latitude 39.915 becomes 39915000; id
	 * only picks the normal drawable, and the item is recorded in markers even when it cannot be
	 * shown.
	 */
	public void addChannel(UserInfo channel, int id) {
		GeoPoint point = new GeoPoint((int) (channel.getLocation().getLatitude() * 1E6),
				(int) (channel.getLocation().getLongitude() * 1E6));
		if (point != null) {
			MarkerItem item = new MarkerItem(channel, point);
			if (item != null) {
				Drawable d = null;
				d = getNormalMarker(id);
				if (d != null) {
					item.setMarker(d);
				}
				markers.add(item);
				if (mapView != null) {
					addItem(item);
				}
			}
		}
	}

	/**
	 * Ignored unless the location has a point and a positive radius; the radius is the number the
	 * cluster drawable displays.
	 */
	public void addCluster(LocationInfo location) {
		if (location == null || location.getRadius() <= 0
				|| location.getLocation() == null) {
			return;
		}
		MarkerItem item = new MarkerItem(location.getLocation());
		if (item != null) {
			Drawable d = null;
			d = this.createClusterDrawable(activity, location.getName(), location.getRadius());
			if (d != null) {
				item.setMarker(d);
			}
			markers.add(item);
			addItem(item);
		}
	}

	/**
	 * Removes every channel and cluster item but keeps the position marker, and drops the
	 * selection because no index into the emptied list is valid.
	 */
	public void clearMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			removeItem(markers.get(i));
		}
		markers.clear();
		lastSelectedIndex = -1;
	}
	
	
	/**
	 * Renders the marker layout to a bitmap: UNSPECIFIED measure specs let the view take its
	 * natural size, layout gives it that size, and the drawing cache captures the pixels.
	 */
	private Drawable createClusterDrawable(Context context, String name,
			int cnt) {
		
		View root = LayoutInflater.from(activity).inflate(
				R.layout.activity_map_drawable_mark, null);									
		
		TextView nameView = (TextView) root
				.findViewById(R.id.activity_map_drawable_marker_name);
		TextView numView = (TextView) root
		.findViewById(R.id.activity_map_drawable_marker_num);
		
		nameView.setText(name);
		numView.setText(cnt+"");
		
		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		root.buildDrawingCache();
		Bitmap bitmap = root.getDrawingCache();
		
		return new BitmapDrawable(bitmap);
	}
	

	/**
	 * i is the overlay's own item index, which can differ from the marker's position in markers
	 * because the overlay also holds the position marker.
	 */
	public boolean selectItem(int i) {
		OverlayItem item = (OverlayItem) getItem(i);
		if (item instanceof MarkerItem) {
			MarkerItem marker = (MarkerItem) getItem(i);
			if (marker != null) {
				marker.selected = true;
				// 先复原
				resetLastSelected();
				// 再设置新选中
				int index = markers.indexOf(marker);
				// The highlighted drawable comes from the marker's position in markers, and that
				// position is stored so the next selection can revert it.
				item.setMarker(this.getSelectedMarker(index));
				updateItem(item);
				lastSelectedIndex = index;
				if (marker.channel != null) {
					activity.selectItem(marker.channel, i);
				} else {
					// A cluster has no channel, so the map zooms to level 15 centred on it and
					// every marker is removed.
					mapView.getController().setZoom(15.0F);
					mapView.getController().animateTo(marker.getPoint());
					clearMarkers();
				}
			}
		} else {
			// The tapped item is the position marker: the activity reloads its results and the
			// marker is redrawn in its selected style.
			activity.reloadResults();
			this.showSelectedPosition(getItem(i).getPoint());
			lastSelectedIndex = -1;
		}
		return true;
	}

	@Override
	protected boolean onTap(int i) {

		return selectItem(i);
	}

	@Override
	public boolean onTap(GeoPoint point, MapView view) {

		return super.onTap(point, view);
	}

	public void setChannels(List<UserInfo> channels) {
		if (mapView != null) {
			replaceChannels(channels);
		}
	}

	/**
	 * channel stays null for cluster items, which is how selectItem tells a cluster from a
	 * channel.
	 */
	public static class MarkerItem extends OverlayItem {
		UserInfo channel;

		public MarkerItem(GeoPoint point) {
			super(point, "", "");
		}

		public MarkerItem(UserInfo channel, GeoPoint point) {
			super(point, "", "");
			this.channel = channel;
		}

		public boolean selected = false;
	}

	/**
	 * Restores the normal drawable of the highlighted marker, using the same index to find it in
	 * markers and to choose its drawable; does nothing when no marker is highlighted.
	 */
	public void resetLastSelected() {

		Log.d("lastSelectedId2:", lastSelectedIndex + ">>>>>>>>>>>");

		if (-1 != lastSelectedIndex) {
			MarkerItem item = markers.get(lastSelectedIndex);
			if (item != null) {
				item.setMarker(getNormalMarker(lastSelectedIndex));
				updateItem(item);
			}
		}
	}

	/**
	 * Indexes 0 to 5 have their own drawables; any other index, negative ones included, gets the
	 * default drawable.
	 */
	private Drawable getNormalMarker(int i) {
		Drawable d = null;
		switch (i) {
		case 0:
			d = activity.getResources().getDrawable(R.drawable.map_a);
			break;
		case 1:
			d = activity.getResources().getDrawable(R.drawable.map_b);
			break;
		case 2:
			d = activity.getResources().getDrawable(R.drawable.map_c);
			break;
		case 3:
			d = activity.getResources().getDrawable(R.drawable.map_d);
			break;
		case 4:
			d = activity.getResources().getDrawable(R.drawable.map_e);
			break;
		case 5:
			d = activity.getResources().getDrawable(R.drawable.map_f);
			break;
		default:
			d = activity.getResources().getDrawable(R.drawable.map_default);
			break;
		}
		return d;
	}

	/**
	 * Highlighted counterparts of getNormalMarker, with the same index ranges and the same default
	 * for other indexes.
	 */
	private Drawable getSelectedMarker(int i) {
		Drawable d = null;
		switch (i) {
		case 0:
			d = activity.getResources().getDrawable(R.drawable.map_a_on);
			break;
		case 1:
			d = activity.getResources().getDrawable(R.drawable.map_b_on);
			break;
		case 2:
			d = activity.getResources().getDrawable(R.drawable.map_c_on);
			break;
		case 3:
			d = activity.getResources().getDrawable(R.drawable.map_d_on);
			break;
		case 4:
			d = activity.getResources().getDrawable(R.drawable.map_e_on);
			break;
		case 5:
			d = activity.getResources().getDrawable(R.drawable.map_f_on);
			break;
		default:
			d = activity.getResources().getDrawable(R.drawable.map_default_on);
			break;
		}
		return d;
	}
}
