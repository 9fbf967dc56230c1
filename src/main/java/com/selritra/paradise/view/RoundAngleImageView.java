/*
 * An ImageView that draws with rounded corners. The corner radii come from the roundWidth and
 * roundHeight dimension attributes in pixels, or default to 10 scaled by screen density when the
 * view is built in code. Drawing goes through an offscreen bitmap whose corners are cleared before
 * it is copied to the real canvas.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selritra.paradise.R;

public class RoundAngleImageView extends ImageView {
	private int radiusX = 10;
	private int radiusY = 10;

	public RoundAngleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// When attrs exist but lack these attributes, the radii stay at the raw 10 px; only the
		// path without attrs scales them by density.
		if (attrs != null) {
			final TypedArray attr = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView);
			radiusX = attr.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_roundWidth, radiusX);
			radiusY = attr.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_roundHeight, radiusY);
			attr.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			// set default values
			radiusX *= density;
			radiusY *= density;
		}
	}

	/**
	 * @Summary 重写 draw 方法，给位图加上圆角
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		// Each frame the view is drawn into an offscreen ARGB_8888 bitmap, its corners are erased,
		// and the result is copied out. A view of zero width or height draws nothing, since
		// createBitmap would throw.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		if (bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			c = new Canvas(bitmap);
		}
		// The normal image view draws into the offscreen canvas first, so the corners are cut from
		// the finished image.
		super.draw(c);
		drawRoundCorners(c);
		Paint p = new Paint();
		// A plain paint with no transfer mode blends the bitmap over the canvas normally, so
		// whatever lies behind shows through the cleared corners.
		p.setXfermode(null);
		canvas.drawBitmap(bitmap, 0, 0, p);
		// The bitmap is freed right after the copy, and a new one is allocated on the next draw.
		bitmap.recycle();
	}

	/**
	 * @Summary 画四个角的圆角
	 * @param canvas
	 */
	private void drawRoundCorners(Canvas canvas) {
		Paint paintp = new Paint();
		paintp.setAntiAlias(true);
		// CLEAR sets every pixel the path covers to fully transparent.
		paintp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		Path bitmapPath = new Path();
		bitmapPath
				.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusX, radiusY, Path.Direction.CW);
		// INVERSE_WINDING fills everything outside the rounded rectangle, so only the four corner
		// areas are cleared; radii of 20 and 20 cut a quarter circle of 20 px at each corner.
		bitmapPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(bitmapPath, paintp);
	}
}
