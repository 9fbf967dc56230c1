/*
 * Builds "search_config" and "city_config" requests from the given fields and sends them through
 * RequestSender to the given Handler, with codes 10010 and 10009. Each call builds its own
 * request, so no state is shared between calls.
 */
package com.selritra.paradise.search.request;

import android.os.Handler;
import android.text.TextUtils;

import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;

public class SearchConfigRequest {

	/**
	 * 搜索配置
	 */
	public static void searchConfig(final Handler handler, String info_id,
			String info_search) {
		HttpRequest request = new HttpRequest();
		request.setMethod("search_config");
		Node infoIdNode = new Node("info_id", info_id);
		request.addChild(infoIdNode);

		// 搜索内容
		if (TextUtils.isEmpty(info_search)) {
			request.addChild(new Node("info_search", ""));
		} else {
			request.addChild(new Node("info_search", info_search));
		}
		RequestSender.send(10010, request, handler);
	}

	/**
	 * 分页的搜索配置
	 */
	public static void searchConfigPaged(final Handler handler, String info_id,
			String info_search, int page) {
		HttpRequest request = new HttpRequest();
		request.setMethod("search_config");
		Node infoIdNode = new Node("info_id", info_id);
		request.addChild(infoIdNode);

		// 搜索内容
		if (TextUtils.isEmpty(info_search)) {
			request.addChild(new Node("info_search", ""));
		} else {
			request.addChild(new Node("info_search", info_search));
		}
		// Same body as searchConfig; only this send overload also takes the page number, which is
		// not placed in the request body itself.
		RequestSender.send(10010, page, request,
				handler);
	}

	/**
	 * 城市配置
	 */
	public static void cityConfig(final Handler handler, String model_id,
			String city_id, String value_info, int page) {
		HttpRequest request = new HttpRequest();
		request.setMethod("city_config");
		request.addChild(new Node("city_id", city_id));
		request.addChild(new Node("value_info", value_info));
		request.addChild(new Node("model_id", model_id));

		// All three values are added as given, with no empty check, unlike "info_search" above.
		RequestSender.send(10009, page, request,
				handler);
	}
}
