/*
 * Builds an order_modify_state request and sends it one of two ways: straight through
 * RequestSender with a Handler, or as a command through AppServiceManager with a Context. Each
 * constructor fills only one of callback and context, so the first constructor pairs with
 * sendRequest and the second with sendOrderDetail. object_id is added only at send time.
 */
package com.selritra.paradise.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.service.AppServiceManager;

import java.util.List;

/**
 * 修改订单状态的请求
 */
public class OrderStateRequest {
	private Handler callback;
	private Context context;
	private HttpRequest request;

	public OrderStateRequest(Handler callback, int orderId, int state, String info) {
		this.callback = callback;
		request = new HttpRequest();
		request.setMethod("order_modify_state");
		request.addChild(new Node("object_type", orderId));
		request.addChild(new Node("state", state));
		// rem_info is sent only when info is non-empty.
		if (!TextUtils.isEmpty(info)) {
			request.addChild(new Node("rem_info", info));
		}
	}

	public OrderStateRequest(Context context, int state, String info, List<Integer> reasonIds) {
		this.context = context;
		request = new HttpRequest();
		request.setMethod("order_modify_state");
		request.addChild(new Node("state", state));
		if (!TextUtils.isEmpty(info)) {
			request.addChild(new Node("rem_info", info));
		}
		// reason_id is added only for a non-empty list. A null reasonIds throws here.
		if (reasonIds.size() > 0) {
			request.addChild(new Node("reason_id", reasonIds));
		}
	}

	/**
	 * object_id is only added here, just before sending. The reply comes back with it as arg1.
	 */
	public void sendRequest(int objectId) {
		request.setByPath("object_id", new Node("object_id", objectId));
		RequestSender.send(10008, objectId, request, callback);
	}
	/**
	 * 通过服务发送修改请求
	 * @param action 操作
	 * @param objectId 订单的ID
	 */
	public void sendOrderDetail(int action, int objectId) {
		// The request travels inside a MineOrderDetailEvent together with the action, wrapped in a
		// cmd_common_request command.
		request.setByPath("object_id", new Node("object_id", objectId));
		AppServiceManager.getInstance(context).send(new AppServiceManager.Command("cmd_common_request",
				new AppEvent.MineOrderDetailEvent(action, request)));
	}
}
