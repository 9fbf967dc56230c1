/*
 * Reports to an OnBottomListener each time a list view comes to rest with its final item on
 * screen; scroll movement itself is ignored and only the idle state is checked.
 */
package com.selritra.paradise.action;

import android.widget.AbsListView;

public class BottomScrollListener implements AbsListView.OnScrollListener {
	
	private OnBottomListener listener;

	
	
	public BottomScrollListener(OnBottomListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int lastPosition = view.getLastVisiblePosition();
			int count = view.getCount();
			// Positions are zero-based, so with 20 items the callback fires only when position 19
			// is visible.
			if (lastPosition == (count-1)) {
				listener.onBottomReached();
			}
			break;
		}
	}

	public interface  OnBottomListener{
		void onBottomReached();
	}

}
