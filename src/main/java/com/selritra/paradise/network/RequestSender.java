/*
 * send queues a task on RequestExecutor's pool. That task calls post, which wraps the request in a
 * JSON envelope with the session token, sends it through HttpManager and parses the reply, then
 * delivers the response to the caller's Handler as a Message. EventRequestThread calls post
 * directly instead. Because post turns every exception into a null result, callers check for null
 * rather than catching.
 */
package com.selritra.paradise.network;

import android.os.Handler;

import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.net.data.JsonConverter;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.net.http.HttpManager;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StringUtils;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.commons.lang3.ArrayUtils;

/**
 * 发送请求，结果以Message返回给Handler：what、arg1为调用时传入的值，obj为ApiResponse，请求失败时为null
 */
public class RequestSender {

	private static final String TAG = RequestSender.class.getSimpleName();

	/**
	 * Same as the four-argument form, with arg1 set to 0.
	 */
	public static void send(int what, HttpRequest request, Handler handler) {
		send(what, 0, request, handler);
	}

	public static void send(final int what, final int arg1, final HttpRequest request, final Handler handler) {
		RequestExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ApiResponse response = post(request);
				// A null response still produces a message; the handler's Looper decides which
				// thread handles it.
				handler.sendMessage(handler.obtainMessage(what, arg1, 0, response));
			}
		});
	}

	/**
	 * POST到 AppConfig.serverUrl + "/api"。请求体为JSON：method、interface_version、app_id、token_id
	 * 和 params（请求的节点树），其后接照片数据（HttpRequest.appendBody）。返回的JSON顶层键成为ApiResponse的节点，code、message另存。
	 *
	 * @return 返回结果，网络异常或无法解析时为null
	 */
	static ApiResponse post(HttpRequest request) {
		JsonConverter converter = new JsonConverter();
		try {
			// The token is read when the request is sent, so after SessionManager.clear every
			// later request carries an empty token.
			request.setToken(SessionHolder.sessionToken);
			ParentNode root = new ParentNode("data");
			root.addChild(new Node("method", request.getMethod()));
			root.addChild(new Node("interface_version", request.getInterfaceVersion()));
			root.addChild(new Node("app_id", request.getAppId()));
			root.addChild(new Node("token_id", request.getToken()));
			ParentNode params = new ParentNode("params");
			// The request's top-level nodes are placed one level down, under params, beside the
			// envelope keys.
			for (Node node : request.getRoot().getChildren()) {
				params.addChild(node);
			}
			root.addChild(params);
			String json = (String) converter.serialize(root);
			LogUtil.debug(TAG, "request:" + json);

			String result = HttpManager.getInstance().postEntity(AppConfig.serverUrl + "/api",
					new ByteArrayEntity(ArrayUtils.addAll(json.getBytes("UTF-8"), request.getBody())));
			LogUtil.debug(TAG, "response:" + result);

			ApiResponse response = new ApiResponse();
			response.setRoot(converter.parse(result));
			// The code goes through String.valueOf before parseInt, so a missing code becomes
			// "null" and throws NumberFormatException, which the catch turns into a null result; a
			// code of 0 parses to 0.
			response.setCode(Integer.parseInt(String.valueOf(response.getValue("code"))));
			response.setMessage(StringUtils.toSafeString(response.getValue("message")));
			return response;
		} catch (Exception e) {
			LogUtil.error(TAG, request.getMethod() + " failed: " + e);
			return null;
		}
	}
}
