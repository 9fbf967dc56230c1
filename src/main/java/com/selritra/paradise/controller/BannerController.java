/*
 * Drives a banner carousel inside a fragment: the constructor finds the gallery, indicator strip
 * and title view, wires the listeners, then requests up to ten ads. The reply arrives as message
 * 10009 on this object's own Handler. There the parsed list replaces banners, goes to the adapter,
 * starts auto-scroll and rebuilds the indicators. After that, selection keeps one indicator and
 * the title in step with the shown ad, and a click reports a stat and opens the ad.
 */
package com.selritra.paradise.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.adapter.clan.AdGalleryAdapter;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.ForumParser;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerController implements Handler.Callback,View.OnClickListener  {
	
	private BaseFrament fragment;
	private Handler handler;
	private AdGalleryAdapter bannerAdapter;
	private LinearLayout indicatorContainer = null;
	private MyGallery gallery;
	private TextView titleView;
	
	/**
	 * Starts empty and is replaced wholesale on each successful response, so every listener checks
	 * its size before indexing.
	 */
	private ArrayList<AdInfo> banners = new ArrayList<AdInfo>() ;
	/**
	 * Position of the highlighted indicator, which is also that indicator's view id.
	 */
	private int selectedIndex = 0;
	
	public BannerController(BaseFrament fragment,View parent){
		this.fragment = fragment;
		handler = new Handler(this);
		
		gallery = (MyGallery) parent.findViewById(R.id.gallery);
		indicatorContainer = (LinearLayout) parent.findViewById(R.id.viewGroup);
		titleView = (TextView) parent.findViewById(R.id.tv_name);
		setupGallery();
		
		requestBanners();
	}
	
	private void setupGallery(){
		bannerAdapter = new AdGalleryAdapter(fragment.getActivity());

		gallery.setAdapter(bannerAdapter);
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Ignores selection events that come before banners and indicators exist, since
				// the lookups below need indicator views with matching ids.
				if (banners == null || banners.size() == 0 || indicatorContainer.getChildCount() == 0) {
					return;
				}
				
				// Gallery positions are folded into the list with modulo, e.g. position 7 with 3
				// banners gives index 1, the id that buildIndicators gave that indicator.
				int index = position % banners.size();

				//指示条状态更改
				indicatorContainer.findViewById(selectedIndex).setSelected(false);
				indicatorContainer.findViewById(index).setSelected(true);
				selectedIndex = index;

				titleView.setText(banners.get(index).getAdTitle() + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (banners == null || banners.size() <= 0) {
					return;
				}
				// Same modulo folding as on selection, so the clicked ad is the one whose title is
				// shown.
				AdInfo adInfo = banners.get(position%banners.size());
				//统计
				Map<String, String> aParams = new HashMap<String, String>();
				aParams.put("", position + "" + 1);
				aParams.put("", adInfo.getAdTitle());
				StatReporter.reportStat(fragment.getActivity(), "cmd_stat_count", "news_banner", aParams, 0);

				// Type 16 opens the ad's URL in a web activity, passing the ad and a bitmap taken
				// from the clicked item's image view; every other type is routed by Navigator from
				// type, object and URL.
				if(adInfo.getAdType() == 16){
					Intent intent = new Intent(fragment.getActivity(),ShowAdWebActivity.class);
					intent.putExtra("url", adInfo.getAdOtherUrl());
					intent.putExtra("info", adInfo);
					Bitmap bitmap = BitmapUtil.fromImageView((ImageView) v.findViewById(R.id.img_photo));
					intent.putExtra("bitmap", bitmap);
					fragment.getActivity().startActivity(intent);
				}else{
					Navigator.openDetailByType(fragment.getActivity(), adInfo.getAdType(), adInfo.getAdObj(), adInfo.getAdOtherUrl());
				}
			}
		});
	}
	
	private void buildIndicators() {
		int size = banners.size();
		indicatorContainer.removeAllViews();
		// Reset so the next selection clears the first indicator, which is the one marked selected
		// below.
		selectedIndex = 0;
		
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Stops early if the fragment is detached, since each indicator needs the activity as its
		// context.
		for (int i = 0; i < size && fragment.getActivity() != null; i++) {

			TextView v = new TextView(fragment.getActivity());
			v.setId(i);
			v.setBackgroundResource(R.drawable.information_hot_line_selector);
			
			// All indicators share one params object with weight 1, so they split the strip
			// evenly.
			params.weight = 1;
			v.setLayoutParams(params);
			
			if (i == 0) {
				//默认为第一
				v.setSelected(true);
				titleView.setText(banners.get(i).getAdTitle() + "");
			}

			indicatorContainer.addView(v);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 请求Banner列表, banner_type 为 3
	 */
	public void requestBanners(){
		HttpRequest r = new HttpRequest();
		r.setMethod("ad_message_list");
		r.addChild(new Node("banner_type", Integer.valueOf(3)));
		r.addChild(new Node("start_num", Integer.valueOf(0)));
		r.addChild(new Node("get_num", Integer.valueOf(10)));
		r.addChild(new Node("search_sort", Integer.valueOf(0)));
        // 10009 is the case handled in handleMessage, so the response comes back through this
        // controller's handler.
        RequestSender.send(10009, r,handler);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		// Tells the user the account signed in on another device and opens the login screen.
		case 4004:
			ToastUtil.showLongToast(fragment.getActivity(), "用户在其他设备已登录，请重新登录");
			Intent i = new Intent(fragment.getActivity(), MineLoginActivity.class);
			fragment.getActivity().startActivity(i);
			break;
		case 10009:
			
			fragment.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object originObj) {
					banners = ForumParser.parseAds(originObj);
					bannerAdapter.setAds(banners, gallery);
					bannerAdapter.notifyDataSetChanged();
					// Auto-scroll starts only when more than one banner came back; buildIndicators
					// then highlights the first banner and shows its title.
					startAutoPlay();
					buildIndicators();
				}
			});
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run afterwards as well.
		return false;
	}
	
	public void startAutoPlay() {
		if (banners.size() > 1) {
			gallery.startAutoScroll();
		}
	}
	public void stopAutoPlay() {
		gallery.stopAutoScroll();
	}
	
	
}
