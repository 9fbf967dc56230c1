// Stand-in for Android-PullToRefresh's PullToRefreshBase (obfuscated names): a vertical LinearLayout
// holding the refreshable view between a header and a footer label. Pulling down at the top or up at
// the bottom past a threshold (or calling setRefreshing()) calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface e<V extends View> {
		void a(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int FROM_START = 1, FROM_END = 2;

	private final T refreshableView;
	private final Loading header, footer;
	private final int touchSlop, threshold;
	private OnRefreshListener<T> onRefreshListener;
	private e<T> refreshListener;
	private boolean refreshing;
	private int pulling, refreshFrom;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new Loading(context, "下拉刷新", "正在刷新...", "松开刷新");
		footer = new Loading(context, "上拉加载更多", "正在加载...", "松开加载");
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children given in XML go into the refreshable view, as in the library. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void a(e<T> listener) {
		refreshListener = listener;
	}

	/** The header and/or footer labels. */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart) header.pull = label;
				if (includeEnd) footer.pull = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.refreshing = label;
				if (includeEnd) footer.refreshing = label;
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.release = label;
				if (includeEnd) footer.release = label;
			}
		};
	}

	/** The refresh came from the top (pull down). */
	public boolean z() {
		return refreshFrom == FROM_START;
	}

	/** The refresh came from the bottom (pull up). */
	public boolean A() {
		return refreshFrom == FROM_END;
	}

	/** Refreshes from the top, as a pull down does. */
	public void setRefreshing() {
		if (!refreshing) startRefresh(FROM_START);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private void startRefresh(int from) {
		refreshing = true;
		refreshFrom = from;
		Loading loading = from == FROM_START ? header : footer;
		loading.show(loading.refreshing);
		if (onRefreshListener != null) onRefreshListener.onRefresh(this);
		if (refreshListener != null) refreshListener.a(this);
	}

	/** Starts a pull once the finger has moved past the touch slop where the view can't scroll further. */
	private void checkPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (pulling != 0 || refreshing) return;
		if (dy > touchSlop && isReadyForPullStart()) pulling = FROM_START;
		else if (dy < -touchSlop && isReadyForPullEnd()) pulling = FROM_END;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkPull(ev);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkPull(ev);
			if (pulling != 0) {
				Loading loading = pulling == FROM_START ? header : footer;
				loading.show(Math.abs(ev.getY() - downY) > threshold ? loading.release : loading.pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = pulling;
			pulling = 0;
			if (from != 0 && ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - downY) > threshold) {
				startRefresh(from);
			} else if (!refreshing) {
				onRefreshComplete();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** A header or footer label with its pull, refreshing and release texts. */
	private static class Loading extends TextView {
		CharSequence pull, refreshing, release;

		Loading(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
			super(context);
			this.pull = pull;
			this.refreshing = refreshing;
			this.release = release;
			setGravity(android.view.Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			setVisibility(GONE);
		}

		void show(CharSequence label) {
			setText(label);
			setVisibility(VISIBLE);
		}
	}
}
