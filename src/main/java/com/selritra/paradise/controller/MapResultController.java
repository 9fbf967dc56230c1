/*
 * Drives the map mode of search results: it shows places a page at a time as markers, opens a
 * detail bubble when a marker is tapped, and passes refresh and nearby searches back to the
 * activity through its handler. The constructor wires the paging bar from the activity layout;
 * init must then be called with the map fragment to create the overlays and bubble, and setPlaces
 * must supply the list before nextPage is first used. pageIndex counts pages already shown, so
 * nextPage reads from pageIndex times the page size and prevPage steps back one page from there.
 * Marker taps index into pageItems, which matches the overlay because showPage adds markers in the
 * same order.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.model.MapLocation;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.ListPager;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式界面控制
 */
public class MapResultController implements View.OnClickListener{
    
    private MapView mapView = null;
    /**
     * Full result list; each page is a sub-list of it.
     */
    private List<UserInfo> places;
    private Activity activity;
    private Handler handler;
    
    private Button btnGo;
    private Button btnNearby;
    private Button btnDetails;
    private TextView txtAddress;
    private TextView txtName;
    private RatingBar rbStars;
    private LinearLayout llytStars;
    
    private PopupOverlay popupOverlay = null;
    private OverlayItem selectedItem = null;
    /**
     * Set by MarkerOverlay.onTap; the bubble buttons act on it, and the bubble only appears after
     * such a tap.
     */
    private UserInfo selectedPlace = null;
    private MarkerOverlay markerOverlay = null;
    /**
     * Point of the first place on the current page; showPage centers the map on it.
     */
    private GeoPoint center = null;
    private View bubbleView = null;
    
    private List<UserInfo> pageItems;
    /**
     * Number of pages shown up to and including the current one; pageStart and pageEnd are the
     * bounds shown in the paging bar.
     */
    private int pageIndex = 0;
    private int pageStart = 0;
    private int pageEnd = 0;
    
    private LinearLayout bottomLayout;
    private TextView txtStartNum;
    private TextView txtEndNum;
    private ImageButton btnLoadLeft;
    private ImageButton btnLoadRight;
    private ImageButton btnRefurbish;
    
    public MapResultController(Activity activity, Handler handler){
        this.activity = activity;
        this.handler = handler;
        bottomLayout = (LinearLayout) activity.findViewById(R.id.include_map_bottom);
        txtStartNum = (TextView) activity.findViewById(R.id.txt_start_num);
        txtEndNum = (TextView) activity.findViewById(R.id.txt_end_num);
        
        btnLoadLeft = (ImageButton) activity.findViewById(R.id.imgbtn_load_left);
        btnLoadRight = (ImageButton) activity.findViewById(R.id.imgbtn_load_right);
        btnRefurbish = (ImageButton) activity.findViewById(R.id.imgbtn_map_refurbish);
        
        btnRefurbish.setOnClickListener(this);
        btnLoadLeft.setOnClickListener(this);
        btnLoadRight.setOnClickListener(this);
    }

    public void init(SupportMapFragment mapFragment){
        mapView = mapFragment.getMapView();
        MapController mapController = mapView.getController();
        mapController.enableClick(true);
        mapController.setZoom(16.0f);
        
        markerOverlay = new MarkerOverlay(activity.getResources().getDrawable(R.drawable.ic_map_postion), mapView);
        // The marker overlay is added to the map once; showPage only replaces its items.
        mapView.getOverlays().add(markerOverlay);
        popupOverlay = new PopupOverlay(mapView, popupClickListener);
        
        inflateBubble();
    }
    /**
     * 加载地图气泡
     */
    private void inflateBubble(){
        // Inflated once and reused for every marker tap, with its text refreshed in onTap.
        bubbleView = activity.getLayoutInflater().inflate(R.layout.zxh_map_bubble, null);
        btnGo = (Button) bubbleView.findViewById(R.id.btn_mapgo);
        btnNearby = (Button) bubbleView.findViewById(R.id.btn_nearby);
        btnDetails = (Button) bubbleView.findViewById(R.id.btn_details);
        txtAddress = (TextView) bubbleView.findViewById(R.id.txt_address);
        txtName = (TextView) bubbleView.findViewById(R.id.txt_name);
        rbStars = (RatingBar) bubbleView.findViewById(R.id.rb_stars);
        llytStars = (LinearLayout) bubbleView.findViewById(R.id.llyt_stars);
        
        btnGo.setOnClickListener(this);
        btnNearby.setOnClickListener(this);
        btnDetails.setOnClickListener(this);
    }
    /**
     * 显示或隐藏分页控件
     * @param visibility
     */
    public void setBottomVisibility(int visibility){
        bottomLayout.setVisibility(visibility);
    }
    
    public void setPlaces(ArrayList<UserInfo> places){
        this.places = places;
    }
    /**
     * 在地图上显示一页数据
     */
    public void showPage(){
        // The start label is one-based: items 0 to 9 show as 1 and 10.
        txtStartNum.setText(String.valueOf(pageStart + 1));
        txtEndNum.setText(String.valueOf(pageEnd));
        // Clears the previous page's markers so only the current page is shown.
        markerOverlay.removeAll();
        for (int i = 0; i < pageItems.size(); i++) {
            UserInfo place = pageItems.get(i);
            double lon = place.getLocation().getLongitude();
            double lat = place.getLocation().getLatitude();
            // GeoPoint takes microdegrees, so latitude 39.915 becomes 39915000; the int cast drops
            // digits past the sixth decimal.
            GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
            
            if (i == 0) {
                center = point;
            }
            
            OverlayItem item = new OverlayItem(point, place.getLocation().getDetail(), place.getBirthday());
            markerOverlay.addItem(item);
        }
        
        mapView.refresh();
        // Centers on the first place after refreshing; if pageItems is empty, center keeps its
        // earlier value.
        mapView.getController().setCenter(center);
    }
    /**
     * 上一页数据
     */
    private void prevPage(){
        if (places.size() > 0) {
            // Stepping back requires more places than fit on one page.
            if (places.size() > Defaults.pageSize) {
                // With page size 10 and pageIndex 3 (showing 20 to 30), end is 20 and start is 10,
                // so page two is shown and pageIndex becomes 2.
                int end = (pageIndex - 1) * Defaults.pageSize;
                int start = end - Defaults.pageSize;
                pageItems = ListPager.subListSafe(places, start, end);
                // Paging state changes only when a non-empty page comes back.
                if (pageItems != null && pageItems.size() > 0) {
                    pageIndex--;
                    pageStart = start;
                    pageEnd = end;
                    showPage();
                }
            }
        }
    }
    /**
     * 设置分页标志为第一页
     */
    public void resetPaging(){
        // The next nextPage call then shows the first page; markers stay as they are until then.
        pageIndex = 0;
        pageStart = 0;
        pageEnd = 0;
    }
    
    /**
     * 下一页数据
     */
    public void nextPage(){
        if (places.size() > 0) {
            // pageIndex 0 gives the range 0 to 10, after which pageIndex 1 gives 10 to 20.
            int start = pageIndex * Defaults.pageSize;
            // end is always start plus the page size, even when the last page is shorter, so
            // pageEnd and the end label show that bound.
            int end = Defaults.pageSize + start;
            List<UserInfo> list = ListPager.subListSafe(places, start, end);
            if (list != null && list.size() > 0) {
                pageItems = list;
                pageStart = start;
                pageEnd = end;
                pageIndex++;
                showPage();
            }
            else{
                //已经是最后一页
                Message msgLoadPage = handler.obtainMessage(R.id.handler_page);
                // When nothing lies past the current page, the handler is sent handler_page with
                // no data and the paging state is left unchanged.
                handler.sendMessage(msgLoadPage);
            }
        }
    }
    
    public class MarkerOverlay extends ItemizedOverlay{

        public MarkerOverlay(Drawable marker, MapView mapView) {
            super(marker, mapView);
        }
        
        @Override
        public boolean onTap(int index) {
            // Taps before any page is shown are consumed without opening a bubble.
            if (pageItems != null) {
                OverlayItem item = getItem(index);
                // The overlay index equals the pageItems index because showPage adds markers in
                // list order after clearing.
                UserInfo place = pageItems.get(index);
                selectedItem = item;
                selectedPlace = place;
                
                StringBuffer sb = new StringBuffer(activity.getString(R.string.text_address));
                sb.append(place.getLocation().getDetail());
                txtAddress.setText(sb.toString());
                txtName.setText(place.getUserName());
                // The star row is hidden first so a previous place's rating does not stay visible,
                // then shown only for a positive weight.
                llytStars.setVisibility(View.GONE);
                if (place.getWeight() > 0) {
                    llytStars.setVisibility(View.VISIBLE);
                    rbStars.setRating(place.getWeight());
                }
                GeoPoint point = new GeoPoint((int) (place.getLocation().getLatitude() * 1E6), (int) (place.getLocation().getLongitude() * 1E6));
                popupOverlay.showPopup(bubbleView, point, 32);
            }
            // Returning true marks the marker tap as handled.
            return true;
        }
        
        @Override
        public boolean onTap(GeoPoint point, MapView mapView) {
            if (popupOverlay != null) {
                popupOverlay.hidePop();
                MapResultController.this.mapView.removeView(bubbleView);
            }
            return false;
        }
    }
    
    private PopupClickListener popupClickListener = new PopupClickListener(){
        @Override
        public void onClickedPopup(int index) {
            
        }
        
    };
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_details:
                Navigator.openWhereDetail(activity, selectedPlace);
                break;
            case R.id.btn_mapgo:
                // Both coordinates at or below zero are taken as no location fix, so a toast is
                // shown instead of route planning.
                if (LocationUtils.getLatitude(activity) <= 0 && LocationUtils.getLongitude(activity) <= 0) {
                    ToastUtil.showToast(activity, R.string.location_failed);
                }
                else{
                    Navigator.startRoutePlanResultActivity(activity, selectedPlace, 0);
                }
                break;
            case R.id.btn_nearby:
                // Paging is reset so the new search's results start from the first page.
                resetPaging();
                MapLocation location = new MapLocation();
                location.setLatitude(selectedPlace.getLocation().getLatitude());
                location.setLongitude(selectedPlace.getLocation().getLongitude());
                // Nearby search around the selected place; the refresh button below uses the same
                // radius of 5000.
                location.setRadius(5000);
                handler.obtainMessage(R.id.handler_refurbish, location).sendToTarget();
                break;
            case R.id.imgbtn_map_refurbish://local search
                resetPaging();
                // This local center shadows the field, which keeps pointing at the page's first
                // place.
                GeoPoint center = mapView.getMapCenter();
                MapLocation mapLocation = new MapLocation();
                // Converted back from microdegrees, so 39915000 gives 39.915.
                mapLocation.setLatitude(center.getLatitudeE6() / 1E6);
                mapLocation.setLongitude(center.getLongitudeE6() / 1E6);
                mapLocation.setRadius(5000);
                handler.obtainMessage(R.id.handler_refurbish, mapLocation).sendToTarget();
                break;
            case R.id.imgbtn_load_left:
                // prevPage is tried only once at least one page has been shown.
                if (pageIndex >= 1) {
                    prevPage();
                }
                break;
            case R.id.imgbtn_load_right:
                nextPage();
                break;
        }
    }

}
