/*
 * Shows the user's favourite channels as a paged, pull-to-refresh list. initAdapter builds one
 * HttpRequest with method "collect_channel_list" and page size "get_num". loadPage sets that
 * request's "start_num" offset and sends it through AppServiceManager as a FavoriteEvent of type
 * 10010. onEventMainThread receives the reply and either appends the "collect" nodes to channels
 * and advances pageIndex, or shows the empty state or a no-more-data toast.
 */
package com.selritra.paradise.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.adapter.listing.ChannelSearchAdapter;
import com.selritra.paradise.adapter.listing.DeletableAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectChannelFragment extends BaseFrament implements View.OnClickListener{
	private PullToRefreshListView listView;
	private DeletableAdapter adapter;
	private List<Node> channels = new ArrayList<Node>();
	private TextView emptyText;
	private HttpRequest request;
	private String pageKey = "";
	private LinearLayout emptyLayout;
	/**
	 * Counts the pages received so far; only a non-empty page advances it.
	 */
	private int pageIndex = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect_listview, container, false);
		initViews(view);
		initAdapter();
		return view;
	}

	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView_collect);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_null);
		emptyText = (TextView) view.findViewById(R.id.txt_null);
		emptyText.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.z()) {
					reloadFirstPage();
				}
				if(refreshView.A()) {
					loadPage();
				}
			}
		});
	}

	private void initAdapter() {
		adapter = new ChannelSearchAdapter(getActivity());
		adapter.setData(channels);
		listView.setAdapter(adapter);
		
		request = new HttpRequest();
		request.setMethod("collect_channel_list");
		// The same request object is reused for every page, and only "start_num" is set before
		// each send.
		request.addChild(new Node("get_num", Integer.valueOf(Defaults.pageSize)));
		loadPage();
	}
	
	private void reloadFirstPage() {
		// Clearing the list before the request means the next reply rebuilds it from offset 0.
		pageIndex = 0;
		channels.clear();
		loadPage();
	}

	private void loadPage() {
		// The offset is pageIndex times Defaults.pageSize: with pageIndex 2 and a page size of 10,
		// loading starts at 20.
		request.setByPath("start_num",new Node("start_num", Integer.valueOf(pageIndex*Defaults.pageSize)));
		AppServiceManager.getInstance(getActivity()).send(new AppServiceManager.Command("cmd_common_request",new AppEvent.FavoriteEvent(10010, request)));
	}
	
	public void onEventMainThread(AppEvent.FavoriteEvent event){
		// Ends the pull indicator before the reply is handled, so it stops whatever the reply
		// contains.
		listView.onRefreshComplete();
		switch(event.getType()) {
		case 10010:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object data) {
					List<Node> list = ((ApiResponse)data).getNodesByPath("collect");
					// An empty page leaves pageIndex unchanged, so the next load asks for the same
					// offset again. The empty-state layout appears only when nothing has been
					// loaded at all.
					if(list!=null && list.size()>0){
						pageIndex++;
						channels.addAll(list);
					}else{
						if(channels.size()==0){
							emptyLayout.setVisibility(View.VISIBLE);
							emptyText.setText(getResources().getString(R.string.collect_channel_null));
						}else{
							ToastUtil.showLongToast(getActivity(), "没有更多的数据");
						}
					}
					adapter.setData(channels);
					adapter.notifyDataSetChanged();
				}
			});
			break;
		}
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.txt_null:
			// Tapping the empty-state text opens search results through Navigator.
			Navigator.startSearchResultByType(getActivity(), "1");
			break;
		}
	}
}
