// Stand-in for Android-PullToRefresh's PullToRefreshScrollView (obfuscated names): a PullToRefreshBase
// around a ScrollView; b.a() is called when the view scrolls to its bottom (load more).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/** Load more: the view reached its bottom. */
	public interface b {
		void a();
	}

	private b loadMoreListener;
	private boolean atBottom;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				boolean wasAtBottom = atBottom;
				atBottom = isReadyForPullEnd();
				if (atBottom && !wasAtBottom && loadMoreListener != null) loadMoreListener.a();
			}
		};
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		return child != null && scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}

	public void a(b listener) {
		loadMoreListener = listener;
	}
}
