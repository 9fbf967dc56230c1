/*
 * A Gallery that moves one item per fling and can advance itself every five seconds. Flings and
 * timer ticks both become left or right D-pad key presses. The timer runs on its own thread and
 * only posts message 1 to a handler, which runs on the thread that built the view and steps right,
 * or left once the last item is selected.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {

	private Timer timer = null;
	private TimerTask task = null;

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int position = getSelectedItemPosition();
				Log.i("msg", "position:" + position);
				// At the last item it steps back left instead of right, so with three items the
				// selection goes 0, 1, 2, 1, 2, 1 and so on.
				if (position >= getCount() - 1) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);

				} else {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				break;
			}
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		// Returning true without calling super keeps the Gallery's own fling scrolling from
		// running, so a fling moves by one key step only.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when auto scroll was never started.
	 */
	public void stopAutoScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	public void startAutoScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Any earlier timer is cancelled first, and any earlier task with its pending message
		// below, so repeated calls leave a single running schedule.
		timer = new Timer();

		if (null != timer && null != task) {
			mHandler.removeMessages(1);
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		if (null != timer && null != task) {
			// First tick after five seconds, then one every five seconds.
			timer.schedule(task, 5000, 5000);
		}
	}
}
