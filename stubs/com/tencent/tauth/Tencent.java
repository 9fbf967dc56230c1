// Stand-in for the QQ SDK's Tencent (sign-in and share). There is no QQ app here: a share is taken as QQ
// would take it, kept in shared (oldest first) and reported to the caller's listener as done, on
// the main thread, as the real one reports when QQ returns. A sign-in grants the account that the
// system properties "paradise.qq.openid" and "paradise.qq.token" name, reported to onComplete as QQ's
// JSON (openid, access_token, expires_in); with either unset the user cancelled (onCancel).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	/** The shares handed to QQ; each Bundle gains "to": "qq" or "qzone". */
	public static final List<Bundle> shared = new ArrayList<Bundle>();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** QQ's access tokens live 90 days. */
	private static final long EXPIRES_IN = 7776000;

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("paradise.qq.openid");
		final String token = System.getProperty("paradise.qq.token");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openid == null || token == null) {
					listener.onCancel();
					return;
				}
				JSONObject values = new JSONObject();
				try {
					values.put("openid", openid);
					values.put("access_token", token);
					values.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		take("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		take("qzone", params, listener);
	}

	private void take(String to, Bundle params, final IUiListener listener) {
		Bundle share = new Bundle(params);
		share.putString("to", to);
		shared.add(share);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
