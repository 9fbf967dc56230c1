// Stand-in for the QQ SDK's Tencent (share part). There is no QQ app here: a share is taken as QQ
// would take it, kept in shared (oldest first) and reported to the caller's listener as done, on
// the main thread, as the real one reports when QQ returns.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	/** The shares handed to QQ; each Bundle gains "to": "qq" or "qzone". */
	public static final List<Bundle> shared = new ArrayList<Bundle>();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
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
