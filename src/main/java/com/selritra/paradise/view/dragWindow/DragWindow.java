/*
 * A panel that follows vertical finger drags and, on release, settles at a collapsed, half-screen
 * or full-screen position. animationHandler animates the settling by re-posting its own message
 * every 20 ms, and touchEnabled stays false meanwhile so drags are ignored. On reaching the
 * collapsed or half position the panel hides itself and shows collapsedLayout or expandedLayout,
 * which setLayouts must supply first.
 */
package com.selritra.paradise.view.dragWindow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selritra.paradise.R;

public class DragWindow extends LinearLayout implements View.OnTouchListener {
	/**
	 * Finger y inside the view at ACTION_DOWN; each move shifts the view by the current y minus
	 * this, keeping the grabbed point under the finger.
	 */
	private int downY;
	private int moveDelta;
	public boolean touchEnabled = true;

	public LinearLayout expandedLayout;
	public RelativeLayout collapsedLayout;
	public int buttonHeight;
	/**
	 * Per-tick step of the running animation; it grows by 8 each tick and returns to 0 when an
	 * animation ends.
	 */
	public int scrollOffset;
	public boolean suppressLayout;
	public boolean layoutPending;
	/**
	 * Screen y at ACTION_DOWN; a negative difference at release means the finger ended above where
	 * it started.
	 */
	private int downRawY;

	public Handler animationHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			touchEnabled = false;
			//向下收起动画
			if (msg.what == 1) {
				//未到达收起位置时继续向下移动，否则停在收起位置并显示收起布局
				if (getTop() < getHeight() - buttonHeight) {
					//每次移动距离的增量
					int distance = 8;
					// As the step grows, ticks move 8, 16 and 24 px, 48 px after three; the final
					// branch lays the view out exactly to absorb any overshoot.
					scrollOffset = scrollOffset + distance;
					layout(0, getTop() + scrollOffset, getRight(), getBottom() + scrollOffset);
					//每移动一次，等待20毫秒
					animationHandler.sendEmptyMessageDelayed(1, 20);
				} else {
					scrollOffset = 0;
					// With height 1000 and buttonHeight 100 this gives top 900 and bottom 1900, so
					// only the button strip shows and the view keeps its height.
					layout(0, getHeight() - buttonHeight, getRight(), getHeight() * 2 - buttonHeight);
					//动画结束后，touchEnabled改为true，允许触摸
					touchEnabled = true;
					collapsedLayout.setVisibility(View.VISIBLE);
					setVisibility(View.INVISIBLE);
				}
			}
			//向上展开到全屏动画
			if (msg.what == 2) {
				//未到达顶部时继续向上移动，否则停在全屏位置
				if (getTop() > 0) {
					//每次移动距离的增量
					int distance = 8;
					scrollOffset = scrollOffset - distance;
					layout(0, getTop() + scrollOffset, getRight(), getBottom() + scrollOffset);
					//每移动一次，等待20毫秒
					animationHandler.sendEmptyMessageDelayed(2, 20);
				} else {
					scrollOffset = 0;
					layout(0, 0, getRight(), getHeight());
					//动画结束后，touchEnabled改为true，允许触摸
					touchEnabled = true;
				}
			}
			//还原到收起位置
			if (msg.what == 3) {
				scrollOffset = 0;
				touchEnabled = true;
				// Reads the button height itself rather than using the value onTouch last stored.
				buttonHeight = findViewById(R.id.myButton).getHeight();
				layout(0, getHeight() - buttonHeight, getRight(), getHeight() * 2 - buttonHeight);
			}
			//向上移动到半屏位置动画
			if (msg.what == 4) {
				//未到达半屏位置时继续向上移动，否则停在半屏位置并显示展开布局
				if (getTop() > getHeight() / 2 + buttonHeight) {
					//每次移动距离的增量
					int distance = 8;
					scrollOffset = scrollOffset - distance;
					layout(0, getTop() + scrollOffset, getRight(),
							getBottom() + scrollOffset);
					//每移动一次，等待20毫秒
					animationHandler.sendEmptyMessageDelayed(4, 20);
				} else {
					scrollOffset = 0;
					layout(0, getHeight() / 2, getRight(), getHeight() + getHeight() / 2);
					//动画结束后，touchEnabled改为true，允许触摸
					touchEnabled = true;
					expandedLayout.setVisibility(View.VISIBLE);
					setVisibility(View.INVISIBLE);
				}
			}
			//向下移动到半屏位置动画
			if (msg.what == 5) {
				//未到达半屏位置时继续向下移动，否则停在半屏位置并显示展开布局
				if (getTop() < getHeight() / 2 - buttonHeight) {
					//每次移动距离的增量
					int distance = 8;
					scrollOffset = scrollOffset + distance;
					layout(0, getTop() + scrollOffset, getRight(),
							getBottom() + scrollOffset);
					//每移动一次，等待20毫秒
					animationHandler.sendEmptyMessageDelayed(5, 20);
				} else {
					scrollOffset = 0;
					layout(0, getHeight() / 2, getRight(), getHeight() + getHeight() / 2);
					//动画结束后，touchEnabled改为true，允许触摸
					touchEnabled = true;
					expandedLayout.setVisibility(View.VISIBLE);
					setVisibility(View.INVISIBLE);
				}
			}
		};
	};

	public DragWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public void setLayouts(LinearLayout expandedLayout, RelativeLayout collapsedLayout) {
		this.expandedLayout = expandedLayout;
		this.collapsedLayout = collapsedLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {


		// Refreshed on every event, even rejected ones, so the release thresholds use the current
		// button size.
		buttonHeight = v.findViewById(R.id.myButton).getHeight();
		if (!touchEnabled) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				downRawY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:

				// Below the collapsed line, moves are consumed but the view stays put.
				if (v.getTop() > getHeight() - buttonHeight) {
					//已低于收起位置时不再跟随拖动
					return true;
				}
				if (v.getTop() >= 0) {
					moveDelta = ((int) event.getY()) - downY;
					layout(0, v.getTop() + moveDelta, v.getRight(),
							v.getBottom() + moveDelta);
				}
				break;

			case MotionEvent.ACTION_UP:

				// With height 1000 and buttonHeight 100, a top greater than 600 rises to half (4)
				// on an upward release and otherwise collapses (1); a top strictly between 400 and
				// 600 goes to half at once; any other top, including exactly 600, rises to full
				// screen (2) on an upward release or descends to half (5).
				if (v.getTop() > getHeight() / 2 + buttonHeight) {
					if (((int) event.getRawY() - downRawY) < 0) {
						animationHandler.sendEmptyMessage(4);

					} else {
						//发送消息给消息队列
						animationHandler.sendEmptyMessage(1);
					}
					expandedLayout.setVisibility(View.INVISIBLE);

				} else if (v.getTop() < getHeight() / 2 + buttonHeight && v.getTop() > getHeight() / 2 - buttonHeight) {
					layout(0, getHeight() / 2, v.getRight(), v.getHeight() + getHeight() / 2);
					expandedLayout.setVisibility(View.VISIBLE);
					setVisibility(View.INVISIBLE);
				} else {

					if (((int) event.getRawY() - downRawY) < 0) {
						animationHandler.sendEmptyMessage(2);
					} else {
						animationHandler.sendEmptyMessage(5);
					}
					expandedLayout.setVisibility(View.INVISIBLE);
				}
				break;
		}
		return true;
	}

	@Override
	public void requestLayout() {
		// While suppressLayout is set, requests never reach the superclass; the first one only
		// sets layoutPending.
		if (suppressLayout && !layoutPending) {
			layoutPending = true;
		} else if (!suppressLayout) {
			System.out.println("000000");
			super.requestLayout();
		}
	}

}
