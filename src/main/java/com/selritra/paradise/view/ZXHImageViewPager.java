/*
 * ViewPager that swallows any exception from the framework's touch handling, reporting the event
 * as neither intercepted nor consumed instead of crashing.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZXHImageViewPager extends ViewPager {

	public ZXHImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZXHImageViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false if super throws, so a failed intercept leaves the event to the child views.
		boolean res = false;
		try {
			res = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Reports whether the pager consumed the event; an exception counts as unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		}

		return false;
	}

}
