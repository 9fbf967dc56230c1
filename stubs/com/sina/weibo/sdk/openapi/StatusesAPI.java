// Stand-in for the Sina Weibo SDK's StatusesAPI (posts statuses with an account's token). There is
// no Weibo server here: a post with a token is kept in posted (oldest first) and reported done to
// the listener, on the main thread; without a token it is refused as the server would refuse it.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
	/** The statuses posted: token, status (the text) and pic. */
	public static final List<Bundle> posted = new ArrayList<Bundle>();

	final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Posts a status with a picture (statuses/upload). */
	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		final String token = accessToken == null ? "" : accessToken.getToken();
		if (token != null && !token.isEmpty()) {
			Bundle status = new Bundle();
			status.putString("token", token);
			status.putString("status", content);
			status.putParcelable("pic", bitmap);
			posted.add(status);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.isEmpty()) {
					listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
				} else {
					listener.onComplete("{\"id\":" + posted.size() + "}");
				}
			}
		});
	}
}
