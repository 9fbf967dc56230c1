/*
 * Shows the user's reservation orders in a list with four state tabs. loadOrders highlights the
 * tab for a state, shows progress and sends a channel_order_list request through
 * AppServiceManager. The reply arrives as a MineOrderListEvent in onEvent, which refills the
 * orders list the adapter was bound to in initAdapter and then toggles the empty view. A tab click
 * changes currentState and reloads, but a click on the tab that is already active does nothing.
 * Request status events with status 1 are shown as toasts.
 */
package com.selritra.paradise.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.listing.ReservationOrderAdapter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ZXHListView;

import java.util.ArrayList;
import java.util.List;

public class MineReservationActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private TextView titleView;
	private TextView emptyView;
	private Button unconfirmedButton;
	private Button confirmButton;
	private Button completeButton;
	private Button cancelButton;
	private ZXHListView orderListView;
	private ReservationOrderAdapter adapter;
	
	/**
	 * This is the same list instance handed to the adapter, so it is changed in place and followed
	 * by notifyDataSetChanged rather than being replaced.
	 */
	private List<OrganInfo> orders = new ArrayList<OrganInfo>();
	/**
	 * Values 1 to 4 select the unconfirmed, confirmed, complete and cancelled tabs, as updateTabs
	 * shows; the screen starts on 1.
	 */
	private int currentState = 1;
	/**
	 * start_num is pageIndex*pageSize: with 0 and 20 the request asks for 20 orders starting at 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_mine_reservation);
		initViews();
		initAdapter();
		loadOrders(currentState);
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.order_reservea_title);
		emptyView = (TextView) findViewById(R.id.txt_null);
		confirmButton = (Button) findViewById(R.id.btn_state_confirm);
		confirmButton.setOnClickListener(this);
		unconfirmedButton = (Button) findViewById(R.id.btn_state_noconfirm);
		unconfirmedButton.setOnClickListener(this);
		completeButton = (Button) findViewById(R.id.btn_state_complete);
		completeButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_state_cancel);
		cancelButton.setOnClickListener(this);
		orderListView = (ZXHListView) findViewById(R.id.lvw_reserva);
		// Pull-to-refresh is switched off. If the list fires a refresh anyway, the listener
		// reloads the current state.
		orderListView.setPullRefreshEnabled(false);
		orderListView.setRefreshListener(new ZXHListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadOrders(currentState);
			}
		});
	}
	
	private void initAdapter() {
		adapter = new ReservationOrderAdapter(this);
		adapter.setOrders(orders);
		orderListView.setAdapter(adapter);
	}

	private void loadOrders(int state) {
		// The empty view stays hidden while loading; updateEmptyView shows it again if the reply
		// leaves no orders.
		emptyView.setVisibility(View.GONE);
		updateTabs(state);
		showProgress();
		HttpRequest request = new HttpRequest();
		request.setMethod("channel_order_list");
		request.addChild(new Node("start_num", pageIndex*pageSize));
		request.addChild(new Node("get_num", pageSize));
		AppServiceManager.getInstance(this).send
			(new AppServiceManager.Command("cmd_common_request", new AppEvent.MineOrderListEvent(request)));
	}
	
	private void updateTabs(int state) {
		// Resetting all tabs first leaves only the chosen tab highlighted. A state outside 1 to 4
		// leaves every tab plain.
		resetTabs();
		if (state == 1) {
			unconfirmedButton.setBackgroundResource(R.drawable.bg_tabhost_press);
			unconfirmedButton.setTextColor(getResources().getColor(R.color.orange));
		} else if (state == 2) {
			confirmButton.setBackgroundResource(R.drawable.bg_tabhost_press);
			confirmButton.setTextColor(getResources().getColor(R.color.orange));
		} else if (state == 3) {
			completeButton.setBackgroundResource(R.drawable.bg_tabhost_press);
			completeButton.setTextColor(getResources().getColor(R.color.orange));
		} else if (state == 4) {
			cancelButton.setBackgroundResource(R.drawable.bg_tabhost_press);
			cancelButton.setTextColor(getResources().getColor(R.color.orange));
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == unconfirmedButton) {
			// Returning early skips a reload when the active tab is clicked again.
			if (currentState == 1) return;
			currentState = 1;
			loadOrders(currentState);
		} else if (v == confirmButton) {
			if (currentState == 2) return;
			currentState = 2;
			loadOrders(currentState);
		} else if (v == completeButton) {
			if (currentState == 3) return;
			currentState = 3;
			loadOrders(currentState);
		} else if (v == cancelButton) {
			if (currentState == 4) return;
			currentState = 4;
			loadOrders(currentState);
		}
	}
	
	private void resetTabs() {
		unconfirmedButton.setBackgroundResource(R.drawable.bg_tabhost_nor);
		unconfirmedButton.setTextColor(Color.BLACK);
		confirmButton.setBackgroundResource(R.drawable.bg_tabhost_nor);
		confirmButton.setTextColor(Color.BLACK);
		completeButton.setBackgroundResource(R.drawable.bg_tabhost_nor);
		completeButton.setTextColor(Color.BLACK);
		cancelButton.setBackgroundResource(R.drawable.bg_tabhost_nor);
		cancelButton.setTextColor(Color.BLACK);
	}
	
	private void updateEmptyView() {
		if (orders.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	public void onEvent(AppEvent.MineOrderListEvent event) {
		// Progress and the refresh state are ended before the reply is handled, so they stop
		// whether or not onSuccess runs.
		dismissProgress();
		orderListView.onRefreshComplete();
		handleResponse(event.getExtra(), new ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				List<OrganInfo> orderList = ResponseParser.parseChannelOrders(obj);
				// Each reply replaces the list rather than appending to it. A null or empty list
				// leaves it empty, which shows the empty view.
				orders.clear();
				if (orderList != null && orderList.size() > 0) {
					orders.addAll(orderList);
				}
				adapter.notifyDataSetChanged();
				updateEmptyView();
			}
		});
	}
	
	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		// The cast assumes every status event delivered here is a ReqStatusEvent. Status 1 shows
		// its text after the base handling.
		super.handleReqStatusEvent(event);
		AppEvent.ReqStatusEvent reqEvent = (AppEvent.ReqStatusEvent) event;
		if (reqEvent.getStatus() == 1) {
			ToastUtil.showToast(this, reqEvent.getText());
		}
	}
}
