/*
 * Lists enroll orders in a pull-to-refresh list. Once the host activity exists, the fragment finds
 * its views, binds the adapter to the shared orders list and sends a "class_order_list" request.
 * The request goes through AppServiceManager inside a MineOrderDetailEvent. The reply arrives in
 * onEvent, which replaces the list with the reply's "class_order" nodes and shows or hides the
 * empty text. The host activity must implement OrderListListener, or onAttach throws.
 */
package com.selritra.paradise.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.adapter.listing.OrderEnrollAdapter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;

import java.util.ArrayList;
import java.util.List;

public class EnrollOrderFragment extends BaseFrament implements
		View.OnClickListener {

	private OrderListListener listener;
	private PullToRefreshListView listView;
	private OrderEnrollAdapter adapter;
	/**
	 * The adapter is given this same list in setupAdapter, and onEvent refills it in place.
	 */
	private List<Node> orders = new ArrayList<Node>();
	private TextView emptyView;
	private ProgressBar loadingBar;

	/**
	 * Sent as the request's "state" value, so it selects which orders to list rather than a paging
	 * offset.
	 */
	private int page = 1;

	/**
	 * Despite its name, this holds the adapter's edit mode, which toggleSelectMode flips.
	 */
	private boolean loading = false;

	/**
	 * Has no methods; onAttach only uses it to require that the host activity implements it.
	 */
	public interface OrderListListener {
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
		setupAdapter();
		// initViews and setupAdapter must run first, because loadPage touches emptyView and the
		// reply handler uses the adapter.
		loadPage(page);
	}

	private void initViews() {
		emptyView = (TextView) getView().findViewById(R.id.txt_null);
		loadingBar = (ProgressBar) getView().findViewById(
				R.id.reserva_pbar_loading);
		listView = (PullToRefreshListView) getView().findViewById(
				R.id.listView_reserva);
	}

	private void setupAdapter() {
		adapter = new OrderEnrollAdapter(getActivity());
		adapter.setItems(orders);
		listView.setAdapter(adapter);
	}

	public void loadPage(int page) {
		this.page = page;
		// The empty text stays hidden while a request is pending; updateEmptyView decides again
		// when the reply arrives.
		emptyView.setVisibility(View.GONE);

		onPageSelected(page);

		HttpRequest request = new HttpRequest();
		request.setMethod("class_order_list");
		request.addChild(new Node("state", page));
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request",
						new AppEvent.MineOrderDetailEvent(page, request)));
		
}
	private void onPageSelected(int page) {

	}

	private void updateEmptyView() {
		if (orders.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void toggleSelectMode() {

		if (adapter != null) {
			if (loading) {
				loading = false;
			} else {
				loading = true;
			}
			adapter.setEditable(loading);
		}
	}

	@Override
	public void onClick(View v) {

	}

	public void onEvent(AppEvent.MineOrderDetailEvent event)
	{

		// Progress, the pull-to-refresh state and the loading bar are cleared before the result is
		// checked, so they stop whatever handleResponse does next. Assumes the host extends
		// BaseActivity.
		BaseActivity activity = (BaseActivity) getActivity();
		activity.dismissProgress();

		listView.onRefreshComplete();
		loadingBar.setVisibility(View.GONE);
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				ApiResponse result = (ApiResponse) response;

				List<Node> items = result.getNodesByPath("class_order");

				// Each reply replaces the list instead of appending to it. A null or empty result
				// leaves the list empty, so the empty text is shown.
				orders.clear();
				if (items != null && items.size() > 0) {
					orders.addAll(items);
				}

				adapter.setItems(orders);
				adapter.notifyDataSetChanged();

				updateEmptyView();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails here with a ClassCastException
		// carrying the activity's toString as its message.
		try {
			listener = (OrderListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}
}
