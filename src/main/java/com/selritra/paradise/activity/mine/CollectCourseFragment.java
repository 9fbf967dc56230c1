/*
 * Shows the user's collected courses in a pull-to-refresh list and loads them one page at a time.
 * initData builds a single HttpRequest with the method name and page size. loadPage writes the
 * current offset into that request and sends it through AppServiceManager inside a FavoriteEvent
 * of type 10009. The reply arrives as a FavoriteEvent at onEventMainThread, which appends the rows
 * to items, the list the adapter displays, and advances pageIndex. The pull handlers and the reply
 * handler share items and pageIndex, and the views must be looked up before initData runs.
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
import com.selritra.paradise.adapter.listing.CollectCourseAdapter;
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

public class CollectCourseFragment extends BaseFrament implements View.OnClickListener {

	private PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private HttpRequest request;
	/**
	 * Number of non-empty pages received so far; it also sets the offset of the next request, so
	 * it rises only when a reply carries rows.
	 */
	private int pageIndex = 0;
	/**
	 * Backing list given to the adapter; it gathers every loaded page and is emptied only by
	 * refresh.
	 */
	private List<Node> items=new ArrayList<Node>();
	private CollectCourseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_collect_listview, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before initData, because initData sets the adapter on listView and
		// initViews is what looks listView up.
		initViews();
		initData();
	}

	private void initViews() {

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.listView_collect);
		emptyLayout = (LinearLayout) getView().findViewById(R.id.ll_null);
		emptyText = (TextView) getView().findViewById(R.id.txt_null);
		emptyText.setOnClickListener(this);

		// The two checks are independent, so a single callback runs both refresh and loadPage when
		// both conditions hold.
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
		adapter = new CollectCourseAdapter(getActivity());
		adapter.setData(items);
		this.listView.setAdapter(adapter);

		// This request is built once and reused by every loadPage call; only start_num changes
		// between sends.
		request = new HttpRequest();

		request.setMethod("collect_course_list");
		request.addChild(new Node("get_num", Defaults.pageSize));
		loadPage();
	}

	private void refresh(){
		// Resets the offset to 0 and drops the shown rows before asking for the first page again;
		// the adapter is not notified until the reply arrives.
		pageIndex=0;
		items.clear();
		loadPage();
	}
	
	private void loadPage(){
		
		// Offset is pageIndex times the page size; e.g. a page size of 10 and pageIndex 2 give
		// start_num 20.
		request.setByPath("start_num", new Node("start_num", pageIndex * Defaults.pageSize));
		
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.FavoriteEvent(
						10009, request)));
	}
	
	/**
	 * Runs for every FavoriteEvent. Types other than 10009 only reach listView.onRefreshComplete().
	 */
	public void onEventMainThread(AppEvent.FavoriteEvent event) {
		listView.onRefreshComplete();
		switch (event.getType()) {
		
		case 10009:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object res) {
					ApiResponse result = (ApiResponse) res;
					List<Node> nodes = result.getNodesByPath("collect");
					// A null or empty collect list leaves pageIndex unchanged, so the next load
					// asks for the same offset again.
					if(nodes!=null && nodes.size()>0){
						pageIndex++;
						items.addAll(nodes);
					}
					else{
						// With no rows loaded at all, the empty layout appears and its text
						// becomes a tap target; if rows already exist, only a long toast is shown.
						if( items.size()==0){
							emptyLayout.setVisibility(View.VISIBLE);
							emptyText.setText(getResources().getString(R.string.collect_course_null));
							
						} else {
							ToastUtil.showLongToast(getActivity(),"没有更多的数据");
						}
					}
	
					// Passing the same items list again and then notifying makes the adapter
					// redraw with the appended rows.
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
			Navigator.startCourseSearchResult(getActivity(), "1", "");
			break;
		default:
			break;
		}

	}

}
