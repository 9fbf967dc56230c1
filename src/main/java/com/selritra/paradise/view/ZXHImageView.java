/*
 * Loads images through Universal Image Loader into this ImageView, taking the source URI from the
 * view's tag rather than from a parameter. Four prebuilt option sets differ only in fallback
 * drawable and corner rounding. Each display method picks one, resolves a relative tag against a
 * fixed image host, and falls back to a logging listener when the caller passes none. cornerRadius
 * records the rounding of the last display call so that onDraw can draw its pressed overlay with
 * matching corners, which happens only while pressEffect is true.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selritra.paradise.R;
import com.selritra.paradise.util.LogUtil;

public class ZXHImageView extends ImageView {

	private String logTag = ZXHImageView.class.getSimpleName();
	private boolean flagged = false;
	private int mode = 1;

	/**
	 * Process-wide loader singleton, which must be configured with ImageLoader.init before any
	 * display call or UIL throws IllegalStateException.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions plainOptions;
	private DisplayImageOptions roundedSmallOptions;
	private DisplayImageOptions roundedLargeOptions;
	private DisplayImageOptions avatarOptions;

	private boolean pressEffect = false;
	private Paint pressPaint;
	private Rect drawingRect;
	private RectF drawingRectF;
	/**
	 * Radius in pixels for the pressed overlay. The display methods set it to 0, 10 or 360 to
	 * match their displayer, and displayAbsolute leaves it unchanged.
	 */
	private int cornerRadius;

	public ZXHImageView(Context context) {
		super(context);
		this.initOptions();
	}

	public ZXHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initOptions();
	}

	/**
	 * All sets cache in memory and on disk, honour EXIF orientation, decode to RGB_565 (two bytes
	 * per pixel, no alpha) and scale exactly to the view's target size; the rounded sets differ
	 * only in the radius given to RoundedBitmapDisplayer.
	 */
	private void initOptions() {
		this.plainOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_nopic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		this.roundedSmallOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_nopic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.EXACTLY).build();

		this.roundedLargeOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_nopic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15))
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Avatars use a different fallback drawable from the other sets and a 360 px corner
		// radius.
		this.avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.common_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void displayPlain(ImageLoadingListener listener) {
		this.cornerRadius = 0;
		// A missing tag, an empty string or the literal text "null" means there is nothing to
		// load, so the call returns without touching the current image. The tag is cast to String,
		// so any other tag type throws ClassCastException, which the catch below logs.
		if (this.getTag() != null && !"".equals(this.getTag())
				&& !"null".equals(this.getTag())) {
			String uri = (String) this.getTag();

			try {
				this.imageLoader
						.displayImage(
								uri.startsWith("file:///") ? uri
										: "http://images.example/" + uri, this,
								this.plainOptions,
								listener == null ? defaultListener : listener);
			} catch (Exception e) {
				LogUtil.error(logTag, e.getMessage());
			}
		}
	}

	public void displayRounded(ImageLoadingListener listener) {
		// Ten pixels matches roundedSmallOptions, so the pressed overlay lines up with the rounded
		// corners.
		this.cornerRadius = 10;
		if (this.getTag() != null && !"".equals(this.getTag())
				&& !"null".equals(this.getTag())) {
			String uri = (String) this.getTag();
			try {
				this.imageLoader.displayImage(uri.startsWith("file:///") ? uri
						: "http://images.example/" + uri, this,
						this.roundedSmallOptions, listener == null ? defaultListener
								: listener);
			} catch (Exception e) {
				LogUtil.error(logTag, e.getMessage());
			}
		}
	}

	public void displayAvatar(ImageLoadingListener listener) {
		this.cornerRadius = 360;
		if (this.getTag() != null && !"".equals(this.getTag())
				&& !"null".equals(this.getTag())) {
			String uri = (String) this.getTag();
			// Unlike the other display methods, this call has no try block, so a non-String tag or
			// an uninitialised loader throws to the caller.
			this.imageLoader.displayImage(uri.startsWith("file:///") ? uri
					: "http://images.example/" + uri, this, this.avatarOptions,
					listener == null ? defaultListener : listener);
		}
	}

	/**
	 * Passes the tag to the loader as a complete URI without the host prefix, and keeps whatever
	 * cornerRadius the previous display call set.
	 */
	public void displayAbsolute(ImageLoadingListener listener) {
		if (this.getTag() != null && !"".equals(this.getTag())
				&& !"null".equals(this.getTag())) {
			String uri = (String) this.getTag();
			try {
				this.imageLoader.displayImage(uri, this, this.plainOptions,
						listener == null ? defaultListener : listener);
			} catch (Exception e) {
				LogUtil.error(logTag, e.getMessage());
			}
		}
	}

	/**
	 * Used whenever a caller passes null. It only logs start, failure and completion, and it
	 * ignores cancellation; the fallback drawable from the options is shown on failure either way.
	 */
	private ImageLoadingListener defaultListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String uri, View view) {
			LogUtil.debug(logTag, "onLoadingStarted <图片加载开始...>" + uri);
		}

		@Override
		public void onLoadingFailed(String uri, View view, FailReason failReason) {
			LogUtil.error(logTag, "onLoadingFailed <图片加载失败...>" + uri);
		}

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
			LogUtil.debug(logTag, "onLoadingComplete <图片加载成功...>" + uri);
		}

		@Override
		public void onLoadingCancelled(String uri, View view) {
		}
	};

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Pressing changes nothing visible unless the overlay is enabled, so the redraw is
		// requested only then.
		if (pressEffect) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The overlay is drawn after super.onDraw so that it sits on top of the loaded bitmap,
		// covering the whole drawing rectangle including the scroll offset.
		if (isPressed() && pressEffect) {
			getDrawingRect(drawingRect);
			drawingRectF.set(drawingRect);
			canvas.drawRoundRect(drawingRectF, cornerRadius, cornerRadius,
					pressPaint);
		}
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
}
