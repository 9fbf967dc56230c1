/*
 * Drives an endlessly scrolling ad gallery. getCount returns Integer.MAX_VALUE, and each position
 * is folded onto the ad list with a modulo. setAds replaces the list and jumps the gallery deep
 * into that range so the user can scroll both ways. Each cell is a screen-wide image that getView
 * resets to the default picture before loading the ad's first photo. A single listener then keeps
 * the default picture on start or failure and switches to center-crop once the bitmap arrives.
 */
package com.selritra.paradise.adapter.clan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selritra.paradise.R;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.view.MyGallery;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;

public class SimpleAdGalleryAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
	
	private static class ViewHolder{
		ZXHImageView image;
	}
	
	/**
	 * Taken from the default display's metrics in the constructor and applied to every new cell.
	 */
	private int screenWidth;
	
	public SimpleAdGalleryAdapter(Context context) {
		
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics displayMetrics = new DisplayMetrics();  
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
	}
	
	/**
	 * With 5 ads the gallery selects 500, and 500 % 5 = 0. The first ad therefore shows, with room
	 * to scroll either way.
	 */
	public void setAds(ArrayList<AdInfo> ads, MyGallery gallery) {
		this.ads = ads;
		if(ads != null && gallery != null){
			gallery.setSelection(ads.size()*100);
		}
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than an AdInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){

			convertView = LayoutInflater.from(context).inflate(R.layout.ad_list_item, null);
			
			holder = new ViewHolder();
			holder.image = (ZXHImageView) convertView.findViewById(R.id.img_photo);
			// Each cell is as wide as the screen read at construction.
			holder.image.getLayoutParams().width = screenWidth;

			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Cleared on every bind so a reused cell never shows the previous ad while the next one
		// loads.
		holder.image.setImageResource(R.drawable.default_image);
		
		// The position is folded onto the list with a modulo: for 3 ads, position 7 uses ad 1. The
		// first photo of that ad is loaded, with "!AppAd" appended to its URL.
		if(ads.size() > 0 && ads.get(position%ads.size()).getListPhoto().size() > 0){
			holder.image.setTag(ads.get(position%ads.size()).getListPhoto().get(0).getValue() + "!AppAd");
			holder.image.displayPlain(loadingListener);
		}
		
		return convertView;
	}

	/**
	 * Shared by every cell. Start and failure put back the default picture, success switches the
	 * view to center-crop, and cancellation leaves the view as it is.
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if(view != null){
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.default_image);
			}
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if(view != null){
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.default_image);
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(view != null){
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}	
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
	};
}
