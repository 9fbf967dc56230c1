/*
 * Touch events drive a header TextView that starts at zero height: onTouchEvent turns the finger's
 * drag into a header height through setHeaderHeight and, on release, either holds it open and
 * starts a refresh or collapses it. The scroll callbacks keep lastRowVisible current, and reaching
 * idle with it set goes through loadMore, as does a footer tap. The refreshing and loadingMore
 * flags block a second refresh or load until the owner calls stopRefresh or stopLoadMore. The list
 * is its own scroll listener from init on, so a scroll listener set from outside replaces it.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;

/**
 * listView 带有下拉刷新与加载更多功能. Pulling down from the top past the header height and
 * releasing calls RefreshListener.onRefresh; stopping a scroll on the last row, or tapping the
 * footer, calls LoadMoreListener.onLoadMore while load-more is on. Inside a ScrollView (an
 * unspecified height) it measures every row.
 */
public class ZXHListView extends ListView implements AbsListView.OnScrollListener {

	// 实际的拉动距离与头部高度的比例
	private static final int RATIO = 3;

	private TextView headerView;
	private ZXHListFooterView footerView;
	/**
	 * 50 dp in pixels, e.g. 100 px at density 2; the pull needed to refresh and the height the
	 * header keeps while refreshing.
	 */
	private int headerHeight;

	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreListener;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean lastRowVisible = false;
	/**
	 * -1 means no pull is being tracked; a real start point is taken only while the first row is
	 * at the top.
	 */
	private float touchStartY = -1;

	public ZXHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.refresh_pull_to_refresh);
		// Hidden at first by its zero height; setHeaderHeight later changes this same params
		// object.
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so taps on the header do nothing; it holds position 0, which
		// the pull checks read as the top.
		addHeaderView(headerView, null, false);

		footerView = new ZXHListFooterView(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setListAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	/** Shows the load-more footer while on, and removes it when off. */
	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
		// The count check keeps the footer from being added twice or removed when absent.
		if (enabled && getFooterViewsCount() == 0) {
			addFooterView(footerView);
			footerView.showMessage(R.string.refresh_end_load_more);
		} else if (!enabled && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	/** Hides the header again once a refresh is done. */
	public void stopRefresh() {
		// Until this runs, onTouchEvent ignores pulls, so the owner must call it after each
		// onRefresh.
		refreshing = false;
		setHeaderHeight(0);
		headerView.setText(R.string.refresh_pull_to_refresh);
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerView.showMessage(R.string.refresh_end_load_more);
	}

	private void loadMore() {
		// A footer tap and an idle scroll at the end can both arrive; the flag lets only the first
		// through until stopLoadMore.
		if (loadMoreEnabled && !loadingMore && loadMoreListener != null) {
			loadingMore = true;
			footerView.showLoading();
			loadMoreListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// A drag upward gives a negative height, clamped to 0.
		headerView.getLayoutParams().height = Math.max(height, 0);
		headerView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled && !refreshing) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list starts pulling once the top is reached.
				if (touchStartY < 0 && getFirstVisiblePosition() == 0) {
					touchStartY = event.getY();
				}
				if (touchStartY >= 0) {
					// The difference is cast before dividing, so integer division; e.g. a 330 px
					// drag gives 110, which at headerHeight 100 shows the release text.
					int pulled = (int) (event.getY() - touchStartY) / RATIO;
					setHeaderHeight(pulled);
					headerView.setText(pulled >= headerHeight ? R.string.refresh_release_refresh
							: R.string.refresh_pull_to_refresh);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a header pulled to at least headerHeight starts a refresh, and it is then
				// held at exactly that height.
				if (touchStartY >= 0 && headerView.getLayoutParams().height >= headerHeight) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					headerView.setText(R.string.refresh_doing_head_refresh);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				touchStartY = -1;
				break;
			}
		}
		// The event always reaches ListView too, so normal scrolling still works during a pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts include header and footer; e.g. first 10, 6 visible, 16 total gives true, and an
		// empty list gives false.
		lastRowVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastRowVisible) {
			loadMore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ScrollView gives its child an unspecified height; then every row is measured so the
		// list takes its full height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a MeasureSpec.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	public interface LoadMoreListener {
		public void onLoadMore();
	}
}
