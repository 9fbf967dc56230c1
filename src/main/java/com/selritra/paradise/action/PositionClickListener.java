/*
 * Forwards a click to OrderStateRequest.sendRequest with the list position fixed when the listener
 * was built.
 */
package com.selritra.paradise.action;

import android.view.View;

import com.selritra.paradise.controller.OrderStateRequest;

public class PositionClickListener implements View.OnClickListener {

	/**
	 * Captured once, so a view reused for another row needs a new listener to report the new
	 * position.
	 */
	private int position;
	private OrderStateRequest adapter;

	public PositionClickListener(OrderStateRequest adapter, int position) {
		this.adapter = adapter;
		this.position = position;

	}

	@Override
	public void onClick(View v) {
		adapter.sendRequest(position);
	}

}
