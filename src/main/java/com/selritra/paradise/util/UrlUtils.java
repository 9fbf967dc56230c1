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
}
