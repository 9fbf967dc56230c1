/*
 * A Gallery whose fling moves by one D-pad key step instead of scrolling freely; a swipe to the
 * right, where the end x is greater than the start x, steps left.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ZXHGallery extends Gallery {

	public ZXHGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	// 在滑动手势触发该事件时处理移动逻辑
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 判断往左滑/往右滑，并且发送按键事件
		onKeyDown(isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true reports the fling as handled without running the Gallery's own fling
		// scrolling.
		return true;
	}
}
