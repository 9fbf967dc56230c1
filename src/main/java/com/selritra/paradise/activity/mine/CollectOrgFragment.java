/*
 * Shows the organizations the user has collected in a pull-to-refresh list, one page at a time.
 * initData builds a single HttpRequest that carries the method, the page size and a city value
 * read from LocationUtils. loadPage writes the current offset into that request and sends it
 * through AppServiceManager as a FavoriteEvent of type 10011. onEventMainThread receives the
 * reply, appends its rows to items and advances pageIndex. The refresh listener, loadPage and the
 * reply handler all share items, pageIndex and the one request object.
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
import com.selritra.paradise.adapter.listing.CollectOrgAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectOrgFragment extends BaseFrament implements View.OnClickListener {

	private PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private HttpRequest request;
	/**
	 * Counts pages that returned rows; multiplied by the page size, it gives the next start_num.
	 */
	private int pageIndex = 0;
	/**
	 * Rows shown by the adapter; pages are appended here and only refresh clears it.
	 */
	private List<Node> items=new ArrayList<Node>();
	private CollectOrgAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_collect_listview, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up first because initData attaches the adapter to listView.
		initViews();
		initData();
	}

	private void initViews() {

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.listView_collect);
		emptyLayout = (LinearLayout) getView().findViewById(R.id.ll_null);
		emptyText = (TextView) getView().findViewById(R.id.txt_null);
		emptyText.setOnClickListener(this);

		// z() and A() are checked separately, so one callback may run both refresh and loadPage.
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
		adapter = new CollectOrgAdapter(getActivity());
		adapter.setData(items);
		this.listView.setAdapter(adapter);

		request = new HttpRequest();
		request.setMethod("collect_org_list");
		request.addChild(new Node("get_num", Defaults.pageSize));
		// The city is read only here, once, and the same value goes out with every page request
		// for this fragment's lifetime.
		request.addChild(new Node("city", LocationUtils.getCity(getActivity())));
		loadPage();
	}

	private void refresh(){
		// Starting over means offset 0 and an empty list; the old rows stay on screen until the
		// reply's notifyDataSetChanged.
		pageIndex=0;
		items.clear();
		loadPage();
	}
	
	private void loadPage(){
		// e.g. with a page size of 20, pageIndex 3 sends start_num 60; setByPath is called on
		// every send so the shared request carries the current offset.
		request.setByPath("start_num", new Node("start_num", pageIndex * Defaults.pageSize));
		
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.FavoriteEvent(
						10011, request)));
	}
	
	
	/**
	 * Only type 10011, the type sent by loadPage, is handled. Every event still reaches
	 * listView.onRefreshComplete() first.
	 */
	public void onEventMainThread(AppEvent.FavoriteEvent event) {
		listView.onRefreshComplete();
		switch (event.getType()) {
		
		case 10011:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object res) {
					ApiResponse result = (ApiResponse) res;
					List<Node> nodes = result.getNodesByPath("collect");
					// An empty or missing collect list does not advance pageIndex, so pulling
					// again repeats the same offset.
					if(nodes!=null && nodes.size()>0){
						pageIndex++;
						items.addAll(nodes);
					}
					else{
						// When nothing has ever loaded, the empty layout and its text are shown;
						// when earlier pages exist, a long toast appears instead.
						if( items.size()==0){
							emptyLayout.setVisibility(View.VISIBLE);
							emptyText.setText(getResources().getString(R.string.collect_org_null));
							
						} else {
							ToastUtil.showLongToast(getActivity(),"没有更多的数据");
						}
					}
	
					// The adapter is refreshed in every success case, including the empty one.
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
			// Tapping the empty text opens search results through Navigator with the type argument
			// "1".
			Navigator.startSearchResultByType(getActivity(), "1");
			break;
		default:
			break;
		}

	}

}
