/*
 * Extends ListView with a pull-down refresh header and a load-more footer. The constructors
 * inflate the header and hide it above the list with a negative top padding. onTouchEvent moves
 * the header through pull, release and loading states and calls the refresh listener on release.
 * The footer exists only once load-more is on, through setLoadMoreEnabled or
 * setOnLoadMoreListener. onScroll records positions, and onScrollStateChanged or a footer click
 * calls the load-more listener; the owner must call onLoadComplete afterwards to reset the footer.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritra.paradise.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * listView 带有下拉刷新与加载更多功能
 * 
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Null until initFooter runs; removed again when load-more is switched off.
	 */
	private View footView ;

	/**
	 * The arrow turns to -180 degrees when the pull passes the release threshold, and turns back
	 * when the pull drops below it.
	 */
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * Both are measured once in initHeader; headHeight is both how far the header is hidden upward
	 * and the pull threshold.
	 */
	private int headWidth;
	private int headHeight;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView headTipsView;
	private TextView headLastUpdatedView;
	private TextView footLoadMoreView;
	private ImageView headArrowView;
	private ProgressBar headProgressBar;
	private ProgressBar footProgressBar;

	/**
	 * Starts at DONE; touch moves are ignored while it is LOADING or LOCKED.
	 */
	private int headState;
	private int footState;

	// 头部状态
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int DONE = 3;
	private final static int LOADING = 2;
	// 不响应下拉的状态
	private final static int LOCKED = 4;

	// 底部状态
	private final static int FOOT_LOADING = 1;
	private final static int FOOT_CLICK_LOAD_MORE = 2;
	private final static int FOOT_DONE = 3;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	/**
	 * Set on entering the release state so that a later return to pull plays the flip-down
	 * animation once.
	 */
	private boolean isFlipped;
	/**
	 * True only while a gesture that began with row 0 visible is in progress, so that touchStartY
	 * is valid.
	 */
	private boolean isPulling;

	private OnRefreshListener headRefreshListener; // 刷新监听器

	private OnLoadMoreListener loadMoreListener; // 到底加载更多监听器
	
	private int firstVisibleItem; // 当前第一个可见的item的位置

	private int lastVisibleItem; // 当前最后一个可见的item的位置

	private int totalItemCount; // 当前ListView中itme总数

	private int touchStartY; // 按下时的Y值

	/**
	 * True when the adapter has more rows than are on screen.
	 */
	private boolean isScrollable; // 是否可以拉动

	private boolean loadMoreEnabled = false;// 默认不含加载更多

	 private boolean pullRefreshEnabled =false;

	/**
	 * True loads as soon as scrolling stops at the bottom; false only shows a tap-to-load prompt
	 * in the footer.
	 */
	private boolean autoLoadMode =true;

	private boolean footerInitialized = false;
	
	/**
	 * 设置扩展
	 * 
	 * @param isLoadMoreEnabled
	 *            是否开启底部加载更多
	 */
	public void setLoadMoreEnabled(boolean isLoadMoreEnabled) {
		this.loadMoreEnabled = isLoadMoreEnabled;
		// The footer count check keeps repeated calls from adding a second footer.
		if (loadMoreEnabled && getFooterViewsCount()==0){
			initFooter();
		}else if(!loadMoreEnabled && footView!=null){
			// The view is hidden and detached; the footer count drops to zero, so enabling again
			// inflates a new footer.
			footView.setVisibility(View.GONE);
			this.removeFooterView(footView);
		}
	}

	/**
	 * 设置是否可以下拉刷新
	 * 
	 * @param pullRefreshEnabled
	 *            是否可以下拉刷新
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		
		initHeader();
		
		setOnScrollListener(this);
		// A duration of 0 makes initAnimations fall back to 250 ms.
		initAnimations(0);
	}

	private void initHeader() {
		headView = (LinearLayout) inflater.inflate(R.layout.include_listview_head, null);
		headArrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headArrowView.setMinimumWidth(70);
		headArrowView.setMinimumHeight(50);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headLastUpdatedView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header has no parent yet, so it is measured by hand to learn its natural height
		// before it is ever laid out.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();
		// A top padding equal to minus its height, for example -60 for a 60 px header, pushes the
		// header fully out of sight.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		Log.v("size", "width:" + headWidth + " height:" + headHeight);
		// Added as not selectable, so taps on the header do not select a row.
		this.addHeaderView(headView, null, false);
		
		headState = DONE;
	}
	
	/**
	 * 初始化底部
	 */
	private void initFooter() {
		footView = inflater.inflate(R.layout.include_listview_footer, null);
		
		footView.setVisibility(View.VISIBLE);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footLoadMoreView = (TextView) footView.findViewById(R.id.load_more);
		
		// Manual load: a tap starts a load unless one is already running, or, when pull refresh is
		// on, unless a header refresh is running.
		footView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				if (loadMoreEnabled ) {
					// 避免footpage中重复加载
				 	if(pullRefreshEnabled){

						if (footState != FOOT_LOADING && headState != LOADING) {
							footState = FOOT_LOADING;
							onFootRefresh();
						}
					
					}else{
						if(footState != FOOT_LOADING ) {
							footState = FOOT_LOADING;
							onFootRefresh();
						}
					}

				}
			}
		});

		this.addFooterView(footView);
		
		// The footer starts in its idle state for the current mode.
		if(autoLoadMode){
			footState = FOOT_DONE;
		}else{
			footState = FOOT_CLICK_LOAD_MORE;
		}
		
		
	}
	
	private void initAnimations(int mWI) {
		
		int animDuration = mWI  ;
		
		// Zero or negative durations fall back to 250 ms.
		if(mWI<=0){
			
			animDuration = 250;
			
		}

		LinearInterpolator lir = new LinearInterpolator();
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(lir);
		flipUpAnimation.setDuration(animDuration);
		// Fill-after keeps the arrow at its final angle once the rotation ends.
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(lir);
		flipDownAnimation.setDuration(animDuration);
		flipDownAnimation.setFillAfter(true);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the layout params with no parent size; height is exact when the params
		// give a positive height, otherwise unspecified, so wrap content reports its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItems, int totalItems) {
		firstVisibleItem = firstVisiableItem;
		// The 2 is taken off both counts before they are compared: with first row 10, 12 visible
		// and 22 total, last is 20 and total is 20, so the bottom test matches.
		lastVisibleItem = firstVisiableItem + visibleItems - 2;
		totalItemCount = totalItems - 2;

		if (totalItems > visibleItems) {
			isScrollable = true;
		} else {
			isScrollable = false;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 未开启加载更多时移除底部
		if (!loadMoreEnabled) {
			// If load-more was turned off while the footer was still shown, it is hidden and
			// detached the next time scrolling changes state.
			if (footView != null && footView.getVisibility() == View.VISIBLE) {
			
				System.out.println("this.removeFooterView(endRootView);...");
				footView.setVisibility(View.GONE);
				
				this.removeFooterView(footView);
			}
			return;
		}
		// Only a stop at the bottom counts; a fling that is still moving does not start a load.
		if (lastVisibleItem == totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (footState != FOOT_LOADING) {
				if(autoLoadMode){
					if(pullRefreshEnabled){
				
						// 避免footpage中重复加载
						if (headState != LOADING) {
							footState = FOOT_LOADING;
							onFootRefresh();
							updateFooterText();
						}
					
					}else{
						footState = FOOT_LOADING;
						onFootRefresh();
						updateFooterText();
					}
				}else{
					// In tap mode, reaching the bottom only changes the footer text; the footer
					// click starts the load.
					footState = FOOT_CLICK_LOAD_MORE;
					updateFooterText();
				}
			}
		}
	}

	/**
	 * ListView 的底部文本更新
	 */
	private void updateFooterText() {
		if (!loadMoreEnabled){
			return;
		}
		switch (footState) {
		// Loading shows the progress bar next to the loading text.
		case FOOT_LOADING:
			if (!footLoadMoreView.getText().equals(R.string.refresh_doing_end_refresh)) {
				footLoadMoreView.setText(R.string.refresh_doing_end_refresh);
				footLoadMoreView.setVisibility(View.VISIBLE);
				footProgressBar.setVisibility(View.VISIBLE);
			}
			break;
		case FOOT_DONE:
			footLoadMoreView.setText(R.string.refresh_end_load_more);
			footLoadMoreView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footView.setVisibility(View.VISIBLE);
			break;
		case FOOT_CLICK_LOAD_MORE:
			footLoadMoreView.setText(R.string.refresh_end_click_load_more);
			footLoadMoreView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
	 	if(pullRefreshEnabled){
			
	    	// 下拉刷新逻辑
			 if(loadMoreEnabled && footState == FOOT_LOADING){
			 	
			 	return super.onTouchEvent(event);
			 }
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only when the first row is visible.
				if (firstVisibleItem == 0 && !isPulling) {
					isPulling = true;
					touchStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:

				// On release, a pull short of the threshold collapses the header, and a pull past
				// it moves to loading and calls the refresh listener.
				if (headState != LOADING && headState != LOCKED) {
					if (headState == PULL_TO_REFRESH) {
						headState = DONE;
						updateHeaderState();
					}
					if (headState == RELEASE_TO_REFRESH) {
						headState = LOADING;
						updateHeaderState();
						onHeadRefresh();
					}
				}
				isPulling = false;
				isFlipped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int touchY = (int) event.getY();

				// A drag that began lower down becomes a pull once the list reaches row 0 during
				// the move.
				if (!isPulling && firstVisibleItem == 0) {
					isPulling = true;
					touchStartY = touchY;
				}

				if (headState == LOADING || !isPulling || headState == LOCKED) {
					break;
				}

				if (headState == RELEASE_TO_REFRESH) {
					// setSelection(0) keeps the list pinned at its top while the header grows.
					setSelection(0);
					// From release, dragging back below the threshold returns to pull, and
					// dragging to or above the start point closes the header.
					if ((touchY - touchStartY) / RATIO < headHeight && (touchY - touchStartY) > 0) {
						headState = PULL_TO_REFRESH;
						updateHeaderState();
					} else if (touchY - touchStartY <= 0) {
						headState = DONE;
						updateHeaderState();
					}
				}
				if (headState == PULL_TO_REFRESH) {
					setSelection(0);
					// With a 60 px header the release state is reached at 180 px of finger travel,
					// because the distance is divided by RATIO (3).
					if ((touchY - touchStartY) / RATIO >= headHeight) {
						headState = RELEASE_TO_REFRESH;
						isFlipped = true;
						updateHeaderState();
					} else if (touchY - touchStartY <= 0) {
						headState = DONE;
						updateHeaderState();
					}
				}
				// Any downward drag from the closed state starts a pull.
				if (headState == DONE && touchY - touchStartY > 0) {
					headState = PULL_TO_REFRESH;
					updateHeaderState();
				}
				if (headState == PULL_TO_REFRESH) {
					// The header shows a third of the finger travel: a 150 px drag on a 60 px
					// header gives -60 + 50 = -10.
					headView.setPadding(0, -1 * headHeight + (touchY - touchStartY) / RATIO, 0, 0);
				}
				if (headState == RELEASE_TO_REFRESH) {
					// Past the threshold the padding turns positive, so the header slides further
					// down than its own height.
					headView.setPadding(0, (touchY - touchStartY) / RATIO - headHeight, 0, 0);
				}
				break;
			}
		}
		
		
		
		return super.onTouchEvent(event);
	}

	/**
	 * Draws the header for the current headState; only LOADING and DONE change the padding, to
	 * fully shown and fully hidden.
	 */
	private void updateHeaderState() { 
		switch (headState) {
		case RELEASE_TO_REFRESH:
			headArrowView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			headLastUpdatedView.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.startAnimation(flipUpAnimation);
			headTipsView.setText(R.string.refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			headLastUpdatedView.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.setVisibility(View.VISIBLE);
			// The flip-down plays only when coming back from the release state; a fresh pull just
			// resets the arrow.
			if (isFlipped) {
				isFlipped = false;
				headArrowView.clearAnimation();
				headArrowView.startAnimation(flipDownAnimation);
				headTipsView.setText(R.string.refresh_pull_to_refresh);
			} else {
				headTipsView.setText(R.string.refresh_pull_to_refresh);
			}
			break;
		case LOADING:
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.setVisibility(View.GONE);
			headTipsView.setText(R.string.refresh_doing_head_refresh);
			headLastUpdatedView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			headArrowView.clearAnimation();
			// The arrow image is reset each time the header closes.
			headArrowView.setImageResource(R.drawable.ic_refresh_down);
			headTipsView.setText(R.string.refresh_pull_to_refresh);
			headLastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		// A null listener is ignored; a non-null one also turns load-more on and makes sure the
		// footer exists.
		if (loadMoreListener != null) {
			this.loadMoreListener = loadMoreListener;
			loadMoreEnabled = true;
			if ( loadMoreEnabled && getFooterViewsCount() == 0){
				initFooter();
			}
		}
	}

 
	private void onHeadRefresh() {
		if (headRefreshListener != null) {
			headRefreshListener.onRefresh();
		}
	}

	private void onFootRefresh() {
		// Without a listener nothing happens, but footState has already been set to loading by the
		// caller.
		if (loadMoreListener != null) {
			footLoadMoreView.setText(R.string.refresh_doing_end_refresh);
			footLoadMoreView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.VISIBLE);

			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * 加载完成并更新底部显示
	 */
	public void onLoadComplete() {
		
		if(autoLoadMode){
			footState = FOOT_DONE;
		}else{
			footState = FOOT_CLICK_LOAD_MORE;
		}
		
		updateFooterText();
	}
	
	/**
	 * 设置适配器并更新头部的最后更新时间
	 */
	public void setAdapterWithUpdateTime(BaseAdapter adapter) {
		// The time is formatted in the China locale with a year, month, day, hour and minute
		// pattern, then the adapter is set.
		headLastUpdatedView.setText(getResources().getString(R.string.refresh_lasttime) + new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date()));
		super.setAdapter(adapter);
	}

	/**
	 * 用于下拉刷新结束后的回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 需要更多的时候的回调
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the list measure to the height of all its
		// rows instead of a bounded height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST));
	}
}
