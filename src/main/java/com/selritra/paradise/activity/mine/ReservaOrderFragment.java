/*
 * Lists the user's channel orders in a pull-to-refresh list, fetching them page by page with
 * start_num and get_num. onResume reloads from page zero. Pull-to-refresh also reloads but keeps
 * the old rows until the reply arrives, and reaching the last item loads the next page while more
 * may exist. Replies come back on the main thread as MineOrderListEvent, hide every loading
 * indicator, and are appended to the orders list the adapter shares. Tapping a row opens the
 * detail screen for that order.
 */
package com.selritra.paradise.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.adapter.listing.ReservationOrderAdapter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;
import java.util.List;

public class ReservaOrderFragment extends BaseFrament {

	private TextView emptyText;
	private PullToRefreshListView listView;
	private ReservationOrderAdapter adapter;
	/**
	 * Cleared when a page comes back empty or shorter than pageSize. Pull-to-refresh and
	 * refreshOrders set it back to true.
	 */
	private boolean hasMore = true;
	/**
	 * Index into orders of the last tapped row.
	 */
	private int selectedPosition = 0;
	private List<OrganInfo> orders = new ArrayList<OrganInfo>();
	private int pageIndex = 0;
	private int pageSize = 20;
	private ZXHListFooterView footerView;
	/**
	 * Set by pull-to-refresh so the next appendOrders replaces the list instead of adding to it.
	 */
	private boolean refreshing = false;
	private ProgressBar loadingProgress;

	public void reloadOrders() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail screen reloads from the first page.
		refreshOrders();
	}

	private void initViews() {
		emptyText = (TextView) getView().findViewById(R.id.txt_null);
		loadingProgress = (ProgressBar) getView().findViewById(
				R.id.reserva_pbar_loading);

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.listView_reserva);
		footerView = new ZXHListFooterView(getActivity());
		footerView.setVisibility(View.GONE);
		// The footer is a loading row shown only while a next page is being fetched.
		listView.getRefreshableView().addFooterView(footerView);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;
				hasMore = true;
				pageIndex = 0;
				loadOrders();
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// A visible footer marks a page request already in flight, which keeps repeated
				// last-item callbacks from sending duplicates. The footer is hidden again when the
				// reply arrives.
				if (!footerView.isShown() && hasMore) {
					footerView.setVisibility(View.VISIBLE);
					loadOrders();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of orders indices (position 1 is orders[0]).
				// Positions at or past orders.size(), such as the footer row, are ignored.
				if (position - 1 >= orders.size()) {
					return;
				}
				selectedPosition = position - 1;
				Navigator.startReservaDetailActivity(getActivity(),
						orders.get(position - 1));
			}
		});
	}

	private void initAdapter() {
		adapter = new ReservationOrderAdapter(getActivity());
		adapter.setOrders(orders);
		listView.setAdapter(adapter);
	}

	public void loadOrders() {
		emptyText.setVisibility(View.GONE);
		HttpRequest request = new HttpRequest();
		request.setMethod("channel_order_list");
		// The offset is pageIndex × pageSize, so the third page (pageIndex 2) asks for 20 rows
		// starting at 40.
		request.addChild(new Node("start_num", pageIndex * pageSize));
		request.addChild(new Node("get_num", pageSize));
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request",
						new AppEvent.MineOrderListEvent(request)));
	}

	public void onEventMainThread(AppEvent.MineOrderListEvent event) {
		// Indicators are cleared before the reply is inspected, so they stop whatever the outcome.
		listView.onRefreshComplete();
		footerView.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				ArrayList<OrganInfo> orders = ResponseParser
						.parseChannelOrders(response);
				if (orders != null && orders.size() > 0) {
					// Only a non-empty page advances pageIndex. Fewer than pageSize rows, such as
					// 12 of 20, means this was the last page.
					pageIndex++;
					appendOrders(orders);
					if (orders.size() < pageSize) {
						hasMore = false;
					}
				} else {
					hasMore = false;
					// An empty append still lets a pending pull-to-refresh clear the old rows, and
					// it shows the empty text.
					appendOrders(new ArrayList<OrganInfo>());
					ToastUtil.showLongToast(getActivity(), "没有更多的数据");
				}
			}
		});
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		AppEvent.ReqStatusEvent statusEvent = (AppEvent.ReqStatusEvent) event;
		// Status 4004 shows the re-login toast and opens MineLoginActivity; any other status shows
		// the event's own text.
		if (statusEvent.getStatus() == 4004) {
			ToastUtil.showLongToast(getActivity(),
					"用户在其他设备已登录，请重新登录");
			startActivity(new Intent(getActivity(), MineLoginActivity.class));
		} else {
			ToastUtil.showToast(getActivity(), statusEvent.getText());
		}
	}

	private void updateEmptyView() {
		if (orders.size() > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	private void appendOrders(ArrayList<OrganInfo> orders) {
		// During a pull-to-refresh the old rows stay on screen until this point, then are swapped
		// for the first page.
		if (refreshing) {
			this.orders.clear();
			refreshing = false;
		}
		this.orders.addAll(orders);
		adapter.setOrders(this.orders);
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}

	public void refreshOrders() {
		pageIndex = 0;
		hasMore = true;
		// Unlike pull-to-refresh, this clears the rows immediately and shows the full-screen
		// progress bar.
		orders.clear();
		adapter.notifyDataSetChanged();
		loadingProgress.setVisibility(View.VISIBLE);
		loadOrders();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
