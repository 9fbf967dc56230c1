/*
 * Records on every onScroll whether the last row is on screen, and asks the listener for more when
 * scrolling settles to idle with that flag set.
 */
package com.selritra.paradise.listener;

import android.widget.AbsListView;

/**
 * 滚动到底部时加载更多: when scrolling stops with the last row on screen, onLoadMore is called.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	private OnLoadMoreListener listener;
	private boolean lastRowVisible = false;

	public LoadMoreScrollListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastRowVisible) {
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 10 rows, first visible row 6 and 4 rows shown, 6 + 4 = 10 ≥ 10, so the flag is
		// true; an empty list never sets it.
		lastRowVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
