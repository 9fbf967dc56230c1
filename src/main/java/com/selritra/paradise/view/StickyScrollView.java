/*
 * A ScrollView that pins a child whose tag contains "sticky" to its top edge once that child
 * scrolls above the edge. Each layout change collects the tagged children, and each layout and
 * scroll picks the view to pin and how far the next tagged view pushes it up. dispatchDraw paints
 * the pinned view and a shadow over the content, and touches that land on the pinned area are
 * shifted so they reach that view. While a view is pinned, a runnable invalidates its area about
 * every 16 ms.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.selritra.paradise.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @Summary 悬浮头部滚动控件
 */
public class StickyScrollView extends ScrollView {
	/**
	 * Tagged children in depth-first order, rebuilt only when the layout changes.
	 */
	private List<View> stickyViews;
	private Drawable shadow;
	private View stickyView;
	/**
	 * Zero or negative: how many pixels the next tagged view pushes the pinned view upward.
	 */
	private int stickyOffset;

	private float density;
	private int shadowHeight = 10;
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (stickyView != null) {
				// Invalidate the region where the stickyView is drawn
				int l = stickyView.getLeft();
				int t = stickyView.getTop();
				int r = stickyView.getRight();
				// The bottom of the invalidated area is the visible top plus the pinned height
				// plus the push offset.
				int b = getScrollY() + stickyView.getHeight() + stickyOffset;
				invalidate(l, t, r, b);
			}
			// Reposts itself every 16 ms until updateSticky removes it, so redraws continue while
			// a view is pinned.
			postDelayed(this, 16);
		}
	};

	public StickyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		shadow = context.getResources().getDrawable(R.drawable.sticky_shadow_default);
		stickyViews = new LinkedList<View>();
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Scan child views
	 * 
	 * @param vg
	 */
	private void findStickyViews(ViewGroup vg) {
		int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = vg.getChildAt(i);
			String tag = getStickyTag(child);
			// An untagged view gives the string "null", which does not contain "sticky", so it is
			// skipped; any tag whose string holds "sticky" counts.
			if (tag.contains("sticky")) {
				stickyViews.add(child);
			}

			// Nested groups are searched too, so a tagged view may sit at any depth.
			if (child instanceof ViewGroup) {
				findStickyViews((ViewGroup) child);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			stickyViews.clear();
			// The search starts at the scroll view's first child.
			findStickyViews((ViewGroup) getChildAt(0));
		}

		updateSticky();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateSticky();
	}

	private void updateSticky() {
		View current = null;
		View next = null;
		// Find the next sticky view and current sticky view
		for (View v : stickyViews) {
			int relTop = v.getTop() - getScrollY();

			// relTop <= 0 means the view has reached or passed the top edge; among those the one
			// with the largest relTop is pinned, and among views still below the edge the one with
			// the smallest relTop is next.
			if (relTop <= 0) {
				if (current != null
						&& relTop <= current.getTop() - getScrollY()) {
					// The view is out of date
					continue;
				}

				current = v;
			} else {
				if (next != null && relTop >= next.getTop() - getScrollY()) {
					// The view is out of date
					continue;
				}

				next = v;
			}
		}

		if (current != null) {

			// Set up the sticky offset based on next sticky view
			stickyOffset = next == null ? 0 : Math.min(0, next.getTop()
					- getScrollY() - current.getHeight());
			stickyView = current;
			// Removing before posting keeps only one refresh runnable queued.
			removeCallbacks(refreshRunnable);
			post(refreshRunnable);
		} else {
			// With no view at or above the top, nothing is pinned and the refresh loop stops.
			stickyView = null;
			removeCallbacks(refreshRunnable);
		}
	}

	private String getStickyTag(View v) {
		return String.valueOf(v.getTag());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (stickyView != null) {
			canvas.save();
			// Adding scrollY moves drawing to the visible top of the scroll view, and the push
			// offset lifts it further.
			canvas.translate(0, stickyOffset + getScrollY());
			int top = stickyView.getHeight() + stickyOffset;
			int left = stickyView.getWidth();
			if (shadow != null) {

				// The shadow is 10 dp tall, rounded to pixels: at density 2.0, 20 + 0.5 truncates
				// to 20 px.
				int bottom = top + (int) (shadowHeight * density + 0.5f);
				int right = left;

				shadow.setBounds(0, top, right, bottom);

				shadow.draw(canvas);
			}

			// Clip the region occupied by the stickyView
			canvas.clipRect(0, stickyOffset, stickyView.getWidth(),
					stickyView.getHeight());

			stickyView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// gotIn is set on each down and stays true only while every event of that gesture lands
		// within the pinned area.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			gotIn = true;
		}
		if (gotIn) {
			gotIn = stickyView != null;
			if (gotIn) {
				gotIn = ev.getY() <= stickyView.getHeight() + stickyOffset
						&& ev.getX() >= stickyView.getLeft()
						&& ev.getX() <= stickyView.getRight();
			}
		}

		if (gotIn) {
			// Moves the event by −(scrollY + offset − top), so once the scroll view adds scrollY
			// for its child the touch lands on the pinned view's real position: scrollY 300,
			// offset 0 and top 100 shift y by −200.
			ev.offsetLocation(0, (getScrollY() + stickyOffset - stickyView
					.getTop()) * -1);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True while the current gesture is being routed to the pinned view.
	 */
	private boolean gotIn;
	/**
	 * True until the scroll view's own onTouchEvent has seen a down for the current gesture.
	 */
	private boolean downPending = true;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gotIn) {
			// Reverses the shift made in dispatchTouchEvent, so the scroll view's own handling
			// sees the on-screen position.
			ev.offsetLocation(0, getScrollY() + stickyOffset - stickyView.getTop());
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downPending = false;
		}

		// When a child took the real down, the scroll view first sees a later event, so a
		// synthetic down copied from it starts the scroll view's own tracking.
		if (downPending) {
			MotionEvent event = MotionEvent.obtain(ev);
			event.setAction(MotionEvent.ACTION_DOWN);
			super.onTouchEvent(event);
			// The copy from obtain is recycled once it has been delivered.
			event.recycle();
			downPending = false;
		}

		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Up or cancel ends the gesture, so the next gesture needs a down again.
			downPending = true;
		}

		return super.onTouchEvent(ev);
	}
}
