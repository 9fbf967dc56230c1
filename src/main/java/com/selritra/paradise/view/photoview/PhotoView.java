package com.selritra.paradise.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: an ImageView that fits its picture with the chosen scale type (FIT_CENTER by
 * default), zooms it with a pinch between the min and max scale, switches between the min and
 * mid scale on a double tap, and pans it when zoomed. The picture never leaves blank space on a
 * side it can fill, and is centred along a side it can't.
 */
public class PhotoView extends ImageView {

	private float minScale = 1f;
	private float midScale = 1.75f;
	private float maxScale = 3f;

	private ScaleType fitType;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (fitType == null) {
			fitType = ScaleType.FIT_CENTER;
		}
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = Math.max(minScale / scale, Math.min(detector.getScaleFactor(), maxScale / scale));
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getScale() < midScale ? midScale : minScale;
				float factor = target / getScale();
				zoomMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setMidScale(float midScale) {
		this.midScale = midScale;
	}

	/** The zoom relative to the fitted picture (1 = fitted). */
	public float getScale() {
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The type sets how the picture is fitted before zooming; the view itself draws through a matrix. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == ScaleType.MATRIX) {
			super.setScaleType(scaleType);
			return;
		}
		fitType = scaleType;
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		// While zoomed the pager above must not take the drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Fits the picture again at the min scale. */
	private void resetMatrix() {
		// ImageView's constructor sets the drawable before this class's fields exist.
		if (zoomMatrix == null) {
			return;
		}
		Drawable drawable = getDrawable();
		baseMatrix.reset();
		zoomMatrix.reset();
		if (drawable != null && getWidth() > 0 && getHeight() > 0) {
			RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF target = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(source, target, toScaleToFit(fitType));
			zoomMatrix.setScale(minScale, minScale, getWidth() / 2f, getHeight() / 2f);
		}
		applyMatrix();
	}

	private static Matrix.ScaleToFit toScaleToFit(ScaleType type) {
		switch (type) {
		case FIT_START:
			return Matrix.ScaleToFit.START;
		case FIT_END:
			return Matrix.ScaleToFit.END;
		case FIT_XY:
			return Matrix.ScaleToFit.FILL;
		default:
			return Matrix.ScaleToFit.CENTER;
		}
	}

	/** Keeps the picture on screen, then draws it through base x zoom. */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = offset(rect.left, rect.right, getWidth());
			float dy = offset(rect.top, rect.bottom, getHeight());
			zoomMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	/** The shift along one side: centre a picture smaller than the view, else close any gap. */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
