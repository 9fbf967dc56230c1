/*
 * Feeds a horizontally scrolling gallery with ad images that seem to repeat without end. setAds
 * stores the list and moves the gallery to a position far from zero. getCount reports
 * Integer.MAX_VALUE, and getView maps each huge position back onto the list with position % size.
 * Every item is one screen-wide image: getView resets it to the default picture, puts the first
 * photo URL with the "!AppAd" suffix in its tag, and calls displayPlain with the shared listener.
 * That listener swaps back to the default picture on start or failure and switches to center-crop
 * on success.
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
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.MyGallery;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告条的适配器
 */
public class AdGalleryAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<AdInfo> ads = new ArrayList<AdInfo>();

	/**
	 * Read once in the constructor from the default display; nothing else in this class updates
	 * it.
	 */
	private int screenWidth;

	private static class ViewHolder {
		ZXHImageView image;
	}
	
	@Override
	public Object getItem(int position) {
		// Indexes the list directly, without the modulo that getView applies, so only positions
		// below the list size map to an ad here.
		return getAd(position);
	}

	public AdGalleryAdapter(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
	}

	public void setAds(ArrayList<AdInfo> ads, MyGallery gallery) {
		this.ads = ads;
		if(ads != null && gallery != null){
			// Starting at size*100 leaves many positions on both sides. With 4 ads it selects 400,
			// and 400 % 4 = 0, so the first ad shows while the user can still scroll back. An
			// empty list selects 0.
			gallery.setSelection(ads.size()*100);
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public AdInfo getAd(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.ad_list_item, null);

			holder = new ViewHolder();
			holder.image = (ZXHImageView) convertView.findViewById(R.id.img_photo);
			// Stretches the image to the screen width measured in the constructor.
			holder.image.getLayoutParams().width = screenWidth;
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view still holds the previous ad's picture, so it is reset before the new
		// load. When the list is empty or the ad has no photos, the default picture stays.
		holder.image.setImageResource(R.drawable.default_image);

		int count = ads.size();
		if (count > 0) {
			// Example: with 3 ads, position 301 maps to ad 1.
			AdInfo adInfo = ads.get(position % count);
			List<TagItem> list = ads.get(position % count).getListPhoto();
			if (list != null && list.size() > 0) {
				holder.image.setTag(list.get(0).getValue() + "!AppAd");
				holder.image.displayPlain(loadingListener);
			}
		}

		return convertView;
	}

	private ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Called with a null view for loads that have none, so each callback checks before
			// casting.
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.default_image);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.default_image);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	};

}
