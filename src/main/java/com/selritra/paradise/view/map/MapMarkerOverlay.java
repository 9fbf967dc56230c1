/*
 * A Baidu map overlay showing channel markers labelled with unread counts, place markers labelled
 * with a name and radius, and one location marker. Channel and place markers are tracked in
 * markers so clearMarkers, setChannels and setPlaces can remove them together; the location marker
 * lives in selectedItem and survives those calls. Taps reach onItemTapped through onTap(int):
 * channel markers are handed to the activity, while a place marker zooms the map to it and clears
 * all tracked markers.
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
import com.selritra.paradise.activity.where.map.ChannelsMapActivity;
import com.selritra.paradise.model.LocationInfo;
import com.selritra.paradise.model.UnreadCounter;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerOverlay extends ItemizedOverlay<OverlayItem>{

	
	/**
	 * Holds only items added by addChannelMarker or addPlaceMarker.
	 */
	public List<MarkerItem> markers = null;
	/**
	 * channel is null for place markers, and onItemTapped tells the two kinds apart by it.
	 */
	public static class MarkerItem extends OverlayItem {
		UnreadCounter channel;
		public boolean clicked = false;

		public MarkerItem(GeoPoint point) {
			super(point, "", "");
		}

		public MarkerItem(UnreadCounter channel, GeoPoint point) {
			super(point, String.valueOf(channel.getUnreadCount()), "");
			this.channel = channel;
		}
	}
	private ChannelsMapActivity activity;
	private MapView mapView;
	/**
	 * At most one location marker; each call replaces it.
	 */
	private OverlayItem selectedItem = null;
	
	public MapMarkerOverlay(ChannelsMapActivity activity, MapView mapView, Drawable marker) {
		super(marker, mapView);
		this.activity = activity;
		markers = new ArrayList<MapMarkerOverlay.MarkerItem>();
		this.mapView = mapView;
	}
	
	public void setLocationMarker(GeoPoint point) {
		if(mapView == null || point == null) {
			return;
		}
		if(selectedItem != null) {
			this.removeItem(selectedItem);
		}
		
		selectedItem = new OverlayItem(point, "", "");
		Drawable marker = activity.getResources().getDrawable(R.drawable.ico_people); 
		marker.setBounds(0, 0,
				marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		selectedItem.setMarker(marker);
		this.addItem(selectedItem);
		// Only this method refreshes the map; the channel and place methods leave the redraw to
		// the caller.
		mapView.refresh();
	}
	
	private void replaceChannelMarkers(List<UnreadCounter> list) {
		clearMarkers();
		if(list == null) {
			return;
		}
		
		for(int i=0;i<list.size();i++) {
			addChannelMarker(list.get(i));
		}
	}
	
	public void addChannelMarker(UnreadCounter channel) {
		if(channel != null) {
			// Channels with no unread items get no marker.
			if(channel.getUnreadCount() > 0) {
				// Degrees become integer microdegrees, e.g. 31.5 becomes 31500000, with the cast
				// dropping any fraction.
				GeoPoint point = new GeoPoint(
						(int)(channel.getLocation().getLatitude() * 1E6),
						(int)(channel.getLocation().getLongitude() * 1E6));
				
				if(point != null) {
					MarkerItem item = new MarkerItem(channel, point);
					if(item != null) {
						Drawable marker;
						// When no drawable comes back, the item keeps the overlay's default marker
						// from the constructor.
						marker = MarkerImageCache.getMarkerDrawable(activity,
								channel.getUnreadCount());
						if(marker != null) {
							item.setMarker(marker);
						}
						markers.add(item);
						addItem(item);
					}
				}
			}
		}
	}
	
	public void addPlaceMarker(LocationInfo place) {
		// Places need a positive radius, which createMarkerDrawable prints as the marker's number.
		if(place != null && place.getRadius() > 0) {
			GeoPoint point = place.getLocation();
			if(point != null) {
				MarkerItem item = new MarkerItem(place.getLocation());
				if(item != null) {
					Drawable marker;
					marker = createMarkerDrawable(activity,
							place.getName(),
							place.getRadius());
					if(marker != null) {
						item.setMarker(marker);
					}
					markers.add(item);
					addItem(item);
				}
			}
		}
	}
	
	public void clearMarkers() {
		for(int i=0;i<markers.size();i++) {
			this.removeItem(markers.get(i));
		}
		markers.clear();
	}
	
	/**
	 * Inflates the marker layout, measures it with UNSPECIFIED specs so it takes its natural size,
	 * lays it out at that size and wraps its drawing cache bitmap.
	 */
	private Drawable createMarkerDrawable(Context context, String placeName, int count) {
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_map_drawable_mark, null);
		TextView markerName = (TextView)view.findViewById(R.id.activity_map_drawable_marker_name);
		TextView markerNum = (TextView)view.findViewById(R.id.activity_map_drawable_marker_num);
		markerName.setText(placeName);
		markerNum.setText(""+count);
		// 测量并布局自定义视图
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return new BitmapDrawable(bitmap);
	}
	
	public boolean onItemTapped(int index) {
		// The plain location marker is not a MarkerItem, so tapping it returns false. A place
		// marker zooms to level 15, and clearMarkers then removes every tracked marker, the tapped
		// one included.
		if (getItem(index) instanceof MarkerItem) {
			MarkerItem item = (MarkerItem) getItem(index);

			if (item != null) {
				item.clicked = true;
				mapView.getController().animateTo(item.getPoint());
				UnreadCounter channel = item.channel;
				if(channel != null) {
					activity.selectSchool(channel);
					return true;
				}

				Log.d("onClick", "onClick----------------");

				mapView.getController().setZoom(15);
				mapView.getController().animateTo(item.getPoint());
				clearMarkers();
			}
			return true;
		}
		return false;
	}
	@Override
	protected boolean onTap(int i) {
		return this.onItemTapped(i);
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return super.onTap(pt, mapView);
	}
	
	public void setChannels(List<UnreadCounter> list) {
		replaceChannelMarkers(list);
	}
	
	public void setPlaces(List<LocationInfo> list) {
		// A null list just clears the markers, as setChannels does.
		clearMarkers();
		if(list == null) {
			return;
		}
		
		for(int i=0;i<list.size();i++) {
			addPlaceMarker(list.get(i));
		}
	}
}
