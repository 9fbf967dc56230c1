/*
 * Shows the user's collected topics in a pull-to-refresh list, fetched a page at a time. initData
 * creates one HttpRequest with the method and page size. loadPage sets the offset from pageIndex
 * on it and sends it through AppServiceManager as a FavoriteEvent of type 10013. onEventMainThread
 * takes the matching reply, appends its rows to items and advances pageIndex, then tells the
 * adapter to redraw. The three paths share items, pageIndex and the single request, and the views
 * must exist before initData runs.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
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
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.adapter.listing.CollectTopicAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectTopicFragment extends BaseFrament implements View.OnClickListener {

	private PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private HttpRequest request;
	/**
	 * Pages successfully loaded; it increases only on a non-empty reply and sets the next offset.
	 */
	private int pageIndex = 0;
	/**
	 * The adapter's data; pages accumulate here until refresh empties it.
	 */
	private List<Node> items=new ArrayList<Node>();
	private CollectTopicAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_collect_listview, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData sets the adapter on the listView that initViews finds.
		initViews();
		initData();
	}

	private void initViews() {

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.listView_collect);
		emptyLayout = (LinearLayout) getView().findViewById(R.id.ll_null);
		emptyText = (TextView) getView().findViewById(R.id.txt_null);
		emptyText.setOnClickListener(this);

		// Both conditions are tested on each call, so refresh and loadPage can both fire from one
		// pull.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// reload from the first page
				if(refreshView.z()){
					refresh();
				}
				// load the next page
				if(refreshView.A()){
					loadPage();
				}
			}
		});

	}

	private void initData() {
		adapter = new CollectTopicAdapter(getActivity());
		adapter.setData(items);
		this.listView.setAdapter(adapter);

		// Created once; every later load reuses it and changes only start_num.
		request = new HttpRequest();

		request.setMethod("collect_talk_list");
		request.addChild(new Node("get_num", Defaults.pageSize));
		loadPage();
	}

	private void refresh(){
		// Restarts paging at offset 0 and clears the list; the screen updates only once the reply
		// arrives.
		pageIndex=0;
		items.clear();
		loadPage();
	}
	
	private void loadPage(){
		// e.g. a page size of 10 with pageIndex 1 sends start_num 10, the second page.
		request.setByPath("start_num", new Node("start_num", pageIndex * Defaults.pageSize));
		
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.FavoriteEvent(
						10013, request)));
	}
	
	
	/**
	 * Every FavoriteEvent calls listView.onRefreshComplete(), but only type 10013 updates the list.
	 */
	public void onEventMainThread(AppEvent.FavoriteEvent event) {
		listView.onRefreshComplete();
		switch (event.getType()) {
		
		case 10013:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object res) {
					ApiResponse result = (ApiResponse) res;
					List<Node> nodes = result.getNodesByPath("collect");
					// A reply with no collect rows keeps pageIndex as it is, so the following load
					// asks for the same offset.
					if(nodes!=null && nodes.size()>0){
						pageIndex++;
						items.addAll(nodes);
					}
					else{
						// With an empty list the empty layout is shown with the topic text;
						// otherwise only a long toast is shown.
						if( items.size()==0){
							emptyLayout.setVisibility(View.VISIBLE);
							emptyText.setText(getResources().getString(R.string.collect_topic_null));
							
						} else {
							ToastUtil.showLongToast(getActivity(),"没有更多的数据");
						}
					}
	
					// Re-sets the shared list and notifies, so the adapter shows the appended
					// rows.
					adapter.setData(items);
					adapter.notifyDataSetChanged();
				}

			});
			break;
		}
	}

	
	@Override
	public void handleReqStatusEvent(BaseEvent event) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_null:
			// Opens InitActivity2 with extra "tab" set to 1, then finishes the host activity, so
			// pressing back does not return here.
			Intent intent = new Intent(getActivity(), InitActivity2.class);
			intent.putExtra("tab", 1);
			startActivity(intent);
			getActivity().finish();

			break;
		default:
			break;
		}

	}


	
}
