/*
 * Pages through zoomable remote images loaded with Universal Image Loader and shows load progress
 * on each page. It runs in one of two modes: a single URL, which gives exactly one page, or a list
 * of TagItem values, with one page each. instantiateItem inflates a page, resolves its URL and
 * starts the load, whose listeners toggle the progress bar and the percentage text; destroyItem
 * removes that same page view.
 */
package com.selritra.paradise.adapter.common;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.photoview.PhotoView;

import java.util.List;

public class ViewScanScaleAdapter extends PagerAdapter{
	private BaseActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<TagItem> images;
	/**
	 * When set, it wins over images; the list constructor leaves it null.
	 */
	private String url = null;


	public ViewScanScaleAdapter(BaseActivity activity, String url){
		this.activity = activity;
		this.url = url;

		imageLoader = ImageLoader.getInstance();
		inflater = this.activity.getLayoutInflater();
		initOptions();
	}

	public ViewScanScaleAdapter(BaseActivity activity, List<TagItem> images){
		this.activity = activity;
		this.images = images;

		imageLoader = ImageLoader.getInstance();
		inflater = this.activity.getLayoutInflater();
		initOptions();
	}

	/**
	 * Shared display settings: clear the view before loading, keep downloads in the disc cache,
	 * scale exactly to the view, decode as ARGB_8888 and fade in over 300 ms.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		// In list mode images must be non-null, because the URL constructor leaves it unset.
		return url != null ? 1 : images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	@Override
	public Object instantiateItem(View view, int position) {
		View imageLayout = inflater.inflate(R.layout.pager_item_image, null);
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		// Zoom levels for the page: 1x at the minimum and 1.2x as the middle step.
		imageView.setMinScale(1f);
		imageView.setMidScale(1.2f);
		final ProgressBar progressBar = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		final TextView loadingText = (TextView) imageLayout.findViewById(R.id.txt_loading);
		progressBar.setMax(100);


		// Stays empty when the TagItem value is null or is the text "null".
		String imageUrl = "";
		if(url != null){
			imageUrl = url;
		}else {
			TagItem item = images.get(position);
			if(item.getValue() != null && !"null".equals(item.getValue())){
				// A value containing "http" anywhere is used as a full URL; any other value is
				// treated as a path under the image host.
				if(item.getValue().contains("http")){
					imageUrl = item.getValue();
				}else {
					imageUrl = "http://images.example/" + item.getValue();
				}
			}

		}

		imageLoader.displayImage(imageUrl, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
						loadingText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						progressBar.setVisibility(View.GONE);
						loadingText.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						loadingText.setVisibility(View.GONE);
						// The scale type switches to FIT_CENTER only once the bitmap has arrived.
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current,
							int total) {
						// With a total of 0 there is no percentage to compute, so the bar is
						// hidden.
						if (total == 0){
							progressBar.setVisibility(View.GONE);
						}else {
							// Example: 512 of 2048 gives 0.25 * 100 = 25, shown as "25%".
							int value = (int) (((double) current) / ((double) total) * 100);
							progressBar.setProgress(value);
							loadingText.setText((value) + "%");
						}
					}
				});
		((ViewPager) view).addView(imageLayout, 0);

		// The returned layout is the page key that isViewFromObject compares and destroyItem
		// removes.
		return imageLayout;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public void startUpdate(View arg0) {
	}
	@Override
	public void finishUpdate(View arg0) {
	} 

}
