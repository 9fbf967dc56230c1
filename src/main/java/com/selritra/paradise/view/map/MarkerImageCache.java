/*
 * Builds numbered marker images on demand and caches them as PNG files, one per number, in the
 * directory given by BitmapUtils. When a number's file is missing, getMarkerDrawable creates the
 * directory and renders a TextView showing the number over the marker background into a bitmap,
 * which is saved. It then loads the drawable from that file.
 */
package com.selritra.paradise.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;

import java.io.File;

public class MarkerImageCache {
	/*
	 * Render bitmap for marker
	 */
	private static void renderMarkerBitmap(Context context, int i) {

		TextView text = new TextView(context);

		text.setBackgroundColor(Color.TRANSPARENT);
		text
				.setBackgroundResource(R.drawable.mapmarker0);
		text.setText(String.valueOf("" + i));
		text.setTextColor(context.getResources().getColor(
				R.color.map_point_color));
		text.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The drawing cache uses a transparent background so the area around the background image
		// stays clear in the saved PNG.
		text.setDrawingCacheEnabled(true);
		text.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
		text.buildDrawingCache();
		Bitmap bitmap = text.getDrawingCache();
		BitmapUtils.saveBitmap(bitmap, getMarkerPath(context, i));
		// The bitmap is recycled right after saving because the image is read back from the file
		// rather than kept in memory.
		bitmap.recycle();
		System.gc();
	}

	public static Drawable getMarkerDrawable(Context context, int i) {
		String path = getMarkerPath(context, i);
		File marker = new File(path);
		// An existing file is reused as it is, so a style change reaches numbers already cached
		// only after their files are deleted.
		if (!marker.exists()) {
			if (!marker.getParentFile().exists()) {
				marker.getParentFile().mkdirs();
			}
			renderMarkerBitmap(context, i);
		}
		// Drawable.createFromPath returns null when the file cannot be decoded.
		return Drawable.createFromPath(path);
	}

	/*
	 * Get marker image path
	 */
	private static String getMarkerPath(Context context, int i) {
		// The number is appended directly to the directory string, so for 7 the path is the
		// directory followed by 7.png; any separator must already end that string.
		StringBuilder sb = new StringBuilder();
		sb.append(BitmapUtils.getMarkerDirectory(context));
		sb.append(i).append(".png");
		return sb.toString();
	}
}
