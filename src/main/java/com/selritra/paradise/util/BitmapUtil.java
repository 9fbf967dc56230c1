package com.selritra.paradise.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类: compression for uploads, view capture for shares, rounding and scaling.
 */
public class BitmapUtil {

	/** Upload size limits in bytes: the JPEG quality is lowered until the data fits. */
	public static final int DEFAULT_LIMIT = 200 * 1024;
	public static final int DEFAULT_COMPRESS = DEFAULT_LIMIT;
	public static final int DEFAULT_QUALITY = DEFAULT_LIMIT;
	public static final int HEADPIC_MAX_BYTES = 100 * 1024;
	public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

	/**
	 * JPEG bytes no larger than maxBytes where possible: the quality starts at 90 and drops by 10
	 * down to 10, so a picture too big even at 10 comes back at quality 10.
	 */
	public static byte[] compress(Bitmap bitmap, int maxBytes) {
		return compress(bitmap, COMPRESS_FORMAT, maxBytes);
	}

	public static byte[] compressToBytes(Bitmap bitmap, int maxBytes) {
		return compress(bitmap, COMPRESS_FORMAT, maxBytes);
	}

	/** Compresses in the given format under DEFAULT_LIMIT. */
	public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format) {
		return compress(bitmap, format, DEFAULT_LIMIT);
	}

	private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(format, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(format, quality, out);
		}
		return out.toByteArray();
	}

	/** The bitmap the image view shows, or null when it shows no bitmap. */
	public static Bitmap fromImageView(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	public static Bitmap getBitmap(ImageView imageView) {
		return fromImageView(imageView);
	}

	/** Draws the view into a new bitmap; null while the view has no size (not laid out yet). */
	public static Bitmap captureView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap getViewBitmap(View view) {
		return captureView(view);
	}

	public static Bitmap captureBitmap(View view) {
		return captureView(view);
	}

	/** A copy of the bitmap with its corners rounded by the given radius in pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The bitmap scaled to newWidth x newHeight; a null bitmap gives null. */
	public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
