/*
 * Opens a GET stream for a URL passed through UrlUtils.toServer, with a 10-second connect timeout.
 * A non-200 response disconnects and returns null, and on success the caller must close the
 * stream.
 */
package com.selritra.paradise.util.cache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.selritra.paradise.util.UrlUtils;

public class HttpDownloader {
	public static InputStream openStream(String urlStr) throws Exception{
		URL url = new URL(UrlUtils.toServer(urlStr));
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		if(HttpURLConnection.HTTP_OK == conn.getResponseCode()){
			return conn.getInputStream(); 
		}else{
			conn.disconnect();
			return null;
		}
			 
	}
}
