// Stand-in for the Sina Weibo SDK's SsoHandler: there is no Weibo app to sign in with, so authorize
// hands back, on the main thread, the account that System properties "paradise.weibo.uid" and
// "paradise.weibo.token" name, or reports a cancelled sign-in when they are unset.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String uid = System.getProperty("paradise.weibo.uid");
		final String token = System.getProperty("paradise.weibo.token");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid == null || token == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", token);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * The real one reads the Weibo app's sign-in result here. This one starts no Weibo app activity
	 * (authorize answers directly), so no result ever comes back to read.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
