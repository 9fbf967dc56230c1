package com.selritra.paradise.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selritra.paradise.util.LogUtil2;
import com.selritra.paradise.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录. Stand-in for the QQ SDK's sign-in, which can't be had here: it hands back the account
 * that the System properties "paradise.qq.openid" and "paradise.qq.token" name; with either unset
 * the sign-in is cancelled and no callback runs.
 */
public class LoginHelper {

	private static final String TAG = "LoginHelper";
	/** QQ's access tokens live 90 days. */
	private static final long EXPIRES_IN = 7776000;

	/**
	 * Signs in at once. The account is saved as QQ (login tag "1"): with mode 0 as the login
	 * account, with mode 1 as the temporary account to bind. Then onLoggedIn gets the values
	 * (openid, access_token, expires_in) and onFinished runs.
	 */
	public LoginHelper(final Activity activity, final LoginCallback callback, final int mode) {
		final String openid = System.getProperty("paradise.qq.openid");
		final String token = System.getProperty("paradise.qq.token");
		if (openid == null || token == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("openid", openid);
					values.put("access_token", token);
					values.put("expires_in", String.valueOf(EXPIRES_IN));
				} catch (JSONException e) {
					LogUtil2.error(TAG, e.getMessage());
				}
				if (mode == 0) {
					UserPrefs.saveLoginInfo(activity, values, "1", "QQ");
				} else {
					UserPrefs.saveTempLoginInfo(activity, values, "1", "QQ");
				}
				callback.onLoggedIn(values);
				callback.onFinished();
			}
		});
	}

	public interface LoginCallback {
		public void onLoggedIn(JSONObject values);

		public void onFinished();
	}
}
