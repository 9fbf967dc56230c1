package com.selritra.paradise.login;

import android.app.Activity;

import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.UserPrefs;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录, through the QQ SDK. A granted sign-in is saved as QQ (login tag "1"): with mode 0 as the
 * login account, with mode 1 as the temporary account to bind. Then onLoggedIn gets QQ's values
 * (openid, access_token, expires_in) and onFinished runs. A cancelled or failed sign-in runs no
 * callback.
 */
public class LoginHelper {

	private static final String TAG = "LoginHelper";

	public LoginHelper(final Activity activity, final LoginCallback callback, final int mode) {
		Tencent.createInstance(QQShareUtil.APP_ID, activity).login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject values = (JSONObject) response;
				if (mode == 0) {
					UserPrefs.saveLoginInfo(activity, values, "1", "QQ");
				} else {
					UserPrefs.saveTempLoginInfo(activity, values, "1", "QQ");
				}
				callback.onLoggedIn(values);
				callback.onFinished();
			}

			@Override
			public void onError(UiError error) {
				LogUtil.error(TAG, error.errorMessage);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public interface LoginCallback {
		public void onLoggedIn(JSONObject values);

		public void onFinished();
	}
}
