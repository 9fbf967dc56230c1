/*
 * Shows the user's follow list with pull-to-refresh and load-more paging. One "follow_list"
 * request is built once with get_num set to Defaults.pageSize, and every page reuses it with only
 * start_num rewritten. Refresh resets the page counter and clears the items; load-more asks for
 * the next page. onEvent appends each page's "channel_order" nodes and turns load-more off after
 * an empty or short page. Failed requests reach handleReqStatusEvent, which also stops paging.
 */
package com.selritra.paradise.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.adapter.listing.FollowAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ZXHListView;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends LoadingBaseActivity {

	private ZXHListView listView;
	private FollowAdapter adapter;
	private TextView emptyView;
	
	/**
	 * Number of non-empty pages loaded so far; onEvent advances it and refresh resets it to 0.
	 */
	private int pageIndex = 0;
	private List<Node> items = new ArrayList<Node>();
	/**
	 * Built once in initList and reused for every page, so start_num is overwritten on each call
	 * instead of being added again.
	 */
	private HttpRequest request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflateLoadingContent(R.layout.activity_follow_list);
		initViews();
		initList();
	}
	
	private void initViews() {
		
		setTitle(R.string.followlist_title);
		
		listView = (ZXHListView) findViewById(R.id.lvw_follow);
		emptyView = (TextView) findViewById(R.id.txt_null);
		
		listView.setRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadMoreListener);
		
		// Load-more stays off until a reply with items turns it on.
		listView.setLoadMoreEnabled(false);
		listView.setRefreshEnabled(true);
	}
	
	private void initList(){
		
		adapter = new FollowAdapter(this);
		adapter.setItems(items);
		listView.setListAdapter(adapter);
		
		request = new HttpRequest();
		request.setMethod("follow_list");
		request.addChild(new Node("get_num", Defaults.pageSize));
		
		// The loading view stays until onEvent calls showContent.
		showLoading();
		
		requestPage();
	}
	
	private void updateEmptyState() {
		if(items.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	private ZXHListView.RefreshListener refreshListener = new ZXHListView.RefreshListener() {
		
		@Override
		public void onRefresh() {
			// Items are cleared before the new reply arrives, so the list is empty while the
			// refresh is pending.
			listView.setLoadMoreEnabled(true);
			pageIndex = 0;
			items.clear();
			requestPage();
		}
	};
	
	private ZXHListView.LoadMoreListener loadMoreListener = new ZXHListView.LoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			requestPage();
		}
	};
	
	
	private void requestPage() {
		// For example, if pageSize were 10 and two pages had loaded, start_num would be 20.
		request.setByPath("start_num", new Node("start_num", pageIndex * Defaults.pageSize));
		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.FollowListEvent(request)));
	}
	
	public void onEvent(AppEvent.FollowListEvent event) {
		showContent();
		// Both indicators are stopped for every reply, whichever one started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
			
			@Override
			public void onSuccess(Object response) {
				ApiResponse result = (ApiResponse) response;
				List<Node> loadItems = result.getNodesByPath("channel_order");         
				
				if(loadItems != null && loadItems.size() > 0) {
					listView.setLoadMoreEnabled(true);
					// 填充
					pageIndex = pageIndex + 1;
					items.addAll(loadItems);
					// A page shorter than pageSize is taken as the last one. For example, 7 items
					// when 10 were asked for turn load-more off.
					if(loadItems.size() < Defaults.pageSize) {
						listView.setLoadMoreEnabled(false);
					}
				} else {
					listView.setLoadMoreEnabled(false);
				}
				
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				updateEmptyState();
			}
		});
	}
	
	@Override
	public void loadData() {
		
	}
	
	/**
	 * Status 5001 shows the generic request-error toast, and status 1 shows the server's text.
	 * Both stop load-more and refresh the empty state. Other statuses get only the base class's
	 * handling.
	 */
	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		AppEvent.ReqStatusEvent statusEvent = (AppEvent.ReqStatusEvent) event;
		if(5001 == statusEvent.getStatus().intValue()) {
			ToastUtil.showRequestError(this);
			listView.setLoadMoreEnabled(false);
			updateEmptyState();
		} else if(1 == statusEvent.getStatus().intValue()) {
			ToastUtil.showToast(this, statusEvent.getText());
			listView.setLoadMoreEnabled(false);
			updateEmptyState();
		}
	}
	
}
