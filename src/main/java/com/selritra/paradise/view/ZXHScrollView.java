/*
 * A ScrollView that reports each new vertical scroll offset to a listener. It declines to take
 * over a touch sequence once that gesture has moved more horizontally than vertically in total.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 添加滚动监听的ScrollView
 */
public class ZXHScrollView extends ScrollView {

	/**
	 * These hold the absolute movement summed since the last ACTION_DOWN and are reset there.
	 */
	private float totalDy;
	private float totalDx;
	private float lastX;
	private float lastY;

	public interface ScrollListener {
		public void onScrolled(int offset);
	}

	private ScrollListener l;

	public ZXHScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZXHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (l != null) {
			// Passes only the new vertical offset.
			l.onScrolled(y);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			totalDx = totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();

			// For example, moves of (5, 2) then (4, 1) give totalDx = 9 and totalDy = 3. The
			// second move returns false, so the touch stays with the child.
			totalDx += Math.abs(x - lastX);
			totalDy += Math.abs(y - lastY);

			lastX = x;
			lastY = y;

			// Horizontal gestures are left to the children
			if(totalDx>totalDy){
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
