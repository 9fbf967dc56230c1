package com.selritra.paradise.util;

import com.selritra.paradise.constants.AppConfig;

/**
 * 地址工具
 */
public class UrlUtils {

	/** The path on the app's server, e.g. "/images/share.jpg" gives serverUrl + "/images/share.jpg". */
	public static String getFullUrl(String path) {
		return AppConfig.serverUrl + path;
	}

	/**
	 * The app's own hosts (*.example) named in code reach the server setting, e.g. "http://images.example/a.jpg"
	 * gives serverUrl + "/a.jpg"; slashes after the host count as one, as ZXHImageView's prefix meets paths that
	 * start with one ("http://images.example//images/a.jpg").
	 */
	public static String toServer(String url) {
		return url.replaceFirst("^https?://[^/:]+\\.example(/+|$)", AppConfig.serverUrl + "/");
	}
}
