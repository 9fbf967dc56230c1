/*
 * A lazily created singleton whose clear() empties the shared session token and then resets the
 * shared HttpManager. Because RequestSender.post reads the token on every call, each request after
 * clear() goes out with an empty token.
 */
package com.selritra.paradise.net.session;

import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.net.http.HttpManager;

/**
 * 会话管理：注销时清除令牌并重置网络连接
 */
public class SessionManager {

	private static SessionManager instance;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized SessionManager getInstance() {
		if (instance == null)
			instance = new SessionManager();
		return instance;
	}

	private SessionManager() {
	}

	/**
	 * 清除会话：令牌置空，关闭旧连接池并换用新的HttpClient
	 */
	public void clear() {
		SessionHolder.sessionToken = "";
		HttpManager.getInstance().reset();
	}
}
