/*
 * Holds the request state shared by search result screens: the HttpRequest sent to the server, the
 * filterMap its search nodes are rebuilt from, and the paging fields. Subclasses set searchSource
 * before calling initSearchParams or initBaseSearchParams, which seed the request with sort order,
 * location, city filter and page size. handleResponseWithHandler then turns each response into
 * either a callback result or an error message on the subclass's handler.
 */
package com.selritra.paradise.activity.where;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.LocationUtils;

import java.util.HashMap;

/**
 * 搜索结果显示列表虚类
 * 
 */
public abstract class SearchResultBaseActivity extends BaseActivity {
	/**
	 * SearchResultActivity receives the matching response under this same value as msg.what.
	 */
	protected int requestType;
	protected Handler handler;
	protected HttpRequest searchParams;
	/**
	 * Keyed by filter id; "0" holds the location filter (the city at start), and the whole map is
	 * turned back into search nodes whenever searchParams is rebuilt.
	 */
	protected HashMap<String, FilterItem> filterMap = new HashMap<String, FilterItem>();
	/**
	 * Non-zero marks a fresh query whose results replace the list; 0 marks an appended page.
	 */
	protected int filterFlag = 0;
	protected String searchSource;
	protected int pageIndex = 0;
	protected boolean hasMore = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchParams = new HttpRequest();
	}

	/**
	 * 初始化搜索参数,无位置时开始定位
	 */
	public void initSearchParams() {
		// searchSource must already be set, because it becomes the request method.
		searchParams.setMethod(searchSource);
		searchParams.addChild(new Node("search_sort", "1"));
		// Coordinates are sent only when both are positive; otherwise a location fix is started
		// and this request goes out without map_x and map_y.
		if (LocationUtils.getLatitude(this) > 0
				&& LocationUtils.getLongitude(this) > 0) {
			searchParams.addChild(new Node("map_x", LocationUtils
					.getLongitude(this)));
			searchParams.addChild(new Node("map_y", LocationUtils
					.getLatitude(this)));
		} else {
			ZXHApplication app = (ZXHApplication) getApplication();
			app.startLocation();
		}
		ParentNode node1 = new ParentNode("search");
		node1.addChild(new Node("search_id", "2"));
		node1.addChild(new Node("search_info", LocationUtils.getCity(this)));
		searchParams.addChild(node1);
		// Mirrors the city node into filterMap so a rebuild of the search nodes keeps the city
		// filter.
		filterMap.put("0", new FilterItem(LocationUtils.getCity(this), "", "2"));
		searchParams.addChild(new Node("user_id", ""));
		searchParams.addChild(new Node("get_num", Defaults.pageSize));
	}

	/**
	 * 初始化搜索参数(不含user_id),无位置时开始定位
	 */
	public void initBaseSearchParams() {
		searchParams.setMethod(searchSource);
		searchParams.addChild(new Node("search_sort", "1"));
		if (LocationUtils.getLatitude(this) > 0
				&& LocationUtils.getLongitude(this) > 0) {
			searchParams.addChild(new Node("map_x", LocationUtils
					.getLongitude(this)));
			searchParams.addChild(new Node("map_y", LocationUtils
					.getLatitude(this)));
		} else {
			ZXHApplication app = (ZXHApplication) getApplication();
			app.startLocation();
		}
		ParentNode node1 = new ParentNode("search");
		node1.addChild(new Node("search_id", "2"));
		node1.addChild(new Node("search_info", LocationUtils.getCity(this)));
		searchParams.addChild(node1);
		filterMap.put("0", new FilterItem(LocationUtils.getCity(this), "", "2"));
		searchParams.addChild(new Node("get_num", Defaults.pageSize));
	}

	/**
	 * 处理Response数据
	 * 
	 * @param obj
	 *            响应数据
	 * @param handler
	 *            消息处理对象
	 * @param callback
	 *            回调函数
	 */
	public void handleResponseWithHandler(final Object obj,
			final Handler handler, final ResultCallback callback) {
		// A null response is reported as error 5001 with no code.
		if (obj == null) {
			handler.sendEmptyMessage(5001);
			return;
		}
		ApiResponse resp = (ApiResponse) obj;

		int code = resp.getCode();
		// 5003 is posted in addition to the 5001 message below, since its code is also non-zero.
		if (code == 5003) {
			handler.sendEmptyMessage(5003);
		}
		// With no handler the callback runs even for a non-zero code, because there is nowhere to
		// post the error.
		if (code == 0 || handler == null) {
			callback.onResult(obj);
		} else {
			// arg1 carries the server code and obj its message.
			Message msg = new Message();
			msg.what = 5001;
			msg.arg1 = code;
			msg.obj = resp.getMessage();
			handler.sendMessage(msg);
		}
	}

	public interface ResultCallback {
		public void onResult(Object result);
	}

}
