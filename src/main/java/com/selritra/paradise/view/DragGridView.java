/*
 * Lets a GridView cell be dragged after a long press and dropped onto other cells.
 * dispatchTouchEvent saves the pressed cell and a bitmap of it and schedules the long-press task.
 * When that task runs, the cell is hidden and its bitmap floats in a window above the app.
 * onTouchEvent moves that window, swaps cells as the finger enters them, scrolls near the top or
 * bottom edge, and ends the drag on release. Position 0 never takes part in a drag or a swap.
 */
package com.selritra.paradise.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 文件名：DragGridView.java
 * 功能说明：可拖动移动位置的gridView热门搜索
 */
@SuppressLint("NewApi")
public class DragGridView extends GridView {

	/**
	 * Adapter position of the cell now being dragged; it changes on each swap.
	 */
	private int dragPosition;
	private int downX;
	private int downY;
	private int moveX;
	private int moveY;

	/**
	 * The difference between screen and view coordinates of the touch, used to place the floating
	 * window in screen coordinates.
	 */
	private int rawOffsetY;
	private int rawOffsetX;

	/**
	 * Where the finger sits inside the pressed cell, so the floating image keeps the same grab
	 * point.
	 */
	private int touchOffsetY;
	private int touchOffsetX;

	private int statusBarHeight;

	private ImageView dragImageView;
	private Bitmap dragBitmap;

	/**
	 * Auto-scroll starts when the finger is above a quarter or below three quarters of the grid
	 * height.
	 */
	private int topBoundary;
	private int bottomBoundary;

	private long longPressDelay = 1000;
	private boolean isDragging = false;
	private View downView = null;
	private Vibrator vibrator;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private OnItemSwapListener itemSwapListener;

	private Handler handler = new Handler();

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = getStatusBarHeight(context);
	}

	public void setOnItemSwapListener(OnItemSwapListener listener) {
		this.itemSwapListener = listener;
	}

	/**
	 * Runs 1000 ms after the press if no up, cancel or move out of the cell removed it; it
	 * vibrates for 50 ms and starts the drag.
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			isDragging = true;
			vibrator.vibrate(50);
			// For position 0 or a press between cells downView stays null, so no floating image is
			// shown and touches fall through to the grid.
			if (downView != null) {
				downView.setVisibility(View.INVISIBLE);
				showDragImage(dragBitmap, downX, downY);
			}
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// Scheduled before the position is known, so it is also queued for presses that will
			// not drag.
			handler.postDelayed(longPressRunnable, longPressDelay);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			downView = null;
			boolean superDispatchTouchEvent = super.dispatchTouchEvent(ev);
			Log.d("mDragPosition", dragPosition+"..........."+superDispatchTouchEvent);
			// Position 0 and -1 (no cell under the finger) keep downView null and skip the bitmap
			// capture.
			if (dragPosition == 0)
			{
				return superDispatchTouchEvent;
			}
			if (dragPosition == -1)
			{
				return superDispatchTouchEvent;
			}

			downView = getChildAt(dragPosition - getFirstVisiblePosition());
			touchOffsetY = downY - downView.getTop();
			touchOffsetX = downX - downView.getLeft();
			// Example: a press at view y 120 with screen y 300 gives 180, the offset added to view
			// positions to get screen positions.
			rawOffsetY = (int) (ev.getRawY() - downY);
			rawOffsetX = (int) (ev.getRawX() - downX);
			topBoundary = getHeight() / 4;
			bottomBoundary = getHeight() * 3 / 4;

			// The drawing cache is copied into a new bitmap before being destroyed, so dragBitmap
			// stays valid.
			downView.setDrawingCacheEnabled(true);
			dragBitmap = Bitmap.createBitmap(downView.getDrawingCache());
			downView.destroyDrawingCache();

			return superDispatchTouchEvent;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(autoScrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// These locals are used only for the cancel check below; they do not update the moveX
			// and moveY fields.
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();

			// Moving off the pressed cell before the delay cancels the long press.
			if (!isPointInView(downView, moveX, moveY)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		}

		return super.dispatchTouchEvent(ev);

	}

	private boolean isPointInView(View view, int x, int y) {
		boolean isInView = false;
		if (view != null) {
			int top = view.getTop();
			int left = view.getLeft();
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (x >= left && x <= right && y >= top && y <= bottom) {
				isInView = true;
			}
		}

		return isInView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed;
		// While a drag is shown every event is consumed, so the grid itself does not scroll or
		// click.
		if (isDragging && dragImageView != null) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				onDragMove(moveX, moveY);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				stopDrag();
				isDragging = false;
				break;
			}
			// 拖动时消费所有事件
			consumed = true;
		} else {
			consumed = super.onTouchEvent(ev);
		}

		return consumed;
	}

	/**
	 * 展示选中的imageView
	 * 
	 * @param bitmap
	 *            被选中的bitmap
	 * @param x
	 *            按下时的x
	 * @param y
	 *            按下时的y
	 */
	private void showDragImage(Bitmap bitmap, int x, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Example: press at x 120, cell left at 100 and raw offset 30 give 120 - 20 + 30 = 130,
		// the cell's left edge on screen.
		windowParams.x = x - touchOffsetX + rawOffsetX;
		windowParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
		windowParams.alpha = 0.55f;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches keep reaching the grid under the floating
		// image.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, windowParams);

	}

	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * Moves the window with the same formula as showDragImage, checks for a swap, then restarts
	 * the auto-scroll task.
	 */
	private void onDragMove(int x, int y) {
		int diffX = x - touchOffsetX + rawOffsetX;
		int diffY = y - touchOffsetY + rawOffsetY - statusBarHeight;
		windowParams.x = diffX;
		windowParams.y = diffY;

		windowManager.updateViewLayout(dragImageView, windowParams);

		updateDragTarget(x, y);
		handler.removeCallbacks(autoScrollRunnable);
		handler.post(autoScrollRunnable);
	}

	private void updateDragTarget(int x, int y) {
		int nowPoint = pointToPosition(x, y);
		// A swap needs a real cell that is neither position 0 nor the current one; the target is
		// hidden and the old cell shown, so the gap follows the finger.
		if (nowPoint != 0 && nowPoint != dragPosition && nowPoint != -1) {
			getChildAt(nowPoint - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
			getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);

			if (itemSwapListener != null) {
				itemSwapListener.onItemSwap(dragPosition, nowPoint);
			}
			// The listener gets the old and new positions before dragPosition moves to the new
			// one.
			dragPosition = nowPoint;

		}
	}

	private Runnable autoScrollRunnable = new Runnable() {

		@Override
		public void run() {
			int distance;

			// Below the lower boundary the target top is 80 px higher, so the grid scrolls down;
			// above the upper one it scrolls up; both repeat every 25 ms.
			if (moveY > bottomBoundary) {
				distance = -80;
				handler.postDelayed(autoScrollRunnable, 25);
			} else if (moveY < topBoundary) {
				distance = 80;
				handler.postDelayed(autoScrollRunnable, 25);
			} else {
				// In the middle band the task stops re-posting itself.
				distance = 0;
				handler.removeCallbacks(autoScrollRunnable);
			}

			updateDragTarget(moveX, moveY);

			View selectedView = getChildAt(dragPosition - getFirstVisiblePosition());
			if (Build.VERSION.SDK_INT >= 11) {
				// Scrolls so the dragged cell's top lands at its current top plus distance.
				smoothScrollToPositionFromTop(dragPosition, distance + selectedView.getTop());
			}
		}

	};

	private void stopDrag() {
		getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
		removeDragImage();
	}

	/**
	 * 获取状态栏高度
	 */
	private static int getStatusBarHeight(Context context) {
		// The context must be an Activity, or the cast throws.
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// When the visible frame has no top yet, the status bar height is read through reflection
		// on a platform resource; any failure prints the trace and leaves 0.
		if (statusBarHeight == 0) {
			Class<?> c = null;

			Object obj = null;

			Field field = null;

			int x = 0;

			try {

				c = Class.forName("com.android.internal.R$dimen");

				obj = c.newInstance();

				field = c.getField("status_bar_height");

				x = Integer.parseInt(field.get(obj).toString());

				statusBarHeight = context.getResources().getDimensionPixelSize(x);

			} catch (Exception e1) {

				e1.printStackTrace();

			}

		}

		return statusBarHeight;

	}

	public interface OnItemSwapListener {
		void onItemSwap(int fromPosition, int toPosition);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes the grid measure to the height of all its
		// rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
