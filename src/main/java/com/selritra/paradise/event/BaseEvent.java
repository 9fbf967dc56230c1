/*
 * Base of all the events: it holds an optional request and a mutable extra slot where the result
 * is stored after the request runs; extra stays null until setExtra is called.
 */
package com.selritra.paradise.event;

import com.selritra.paradise.net.data.node.HttpRequest;

/**
 * 事件基类：携带请求，请求完成后extra为返回结果（ApiResponse，失败时为null）
 */
public class BaseEvent {

	/** 请求 */
	private HttpRequest request;
	/** 返回结果 */
	private Object extra;

	public BaseEvent() {
	}

	public BaseEvent(HttpRequest request) {
		this.request = request;
	}

	public HttpRequest getRequest() {
		return request;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
