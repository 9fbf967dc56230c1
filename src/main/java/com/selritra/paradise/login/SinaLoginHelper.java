package com.selritra.paradise.login;

import android.app.Activity;
import android.os.Bundle;

import com.selritra.paradise.R;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.models.User;

/**
 * 新浪微博登录. Sign-in through the Weibo SDK stand-in's SsoHandler (stubs/com/sina/weibo/sdk), which
 * hands back the account its settings name or a cancelled sign-in; no Weibo service is reached.
 * The screens pass their activity results on to getSsoHandler().authorizeCallBack.
 */
public class SinaLoginHelper {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://app.example/";
	private static final String SCOPE = "all";

	private static SsoHandler ssoHandler;

	/** The handler of the latest sign-in, or null before any. */
	public static SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	/**
	 * Starts the sign-in. On success the token is saved as Weibo (login tag "4"): with mode 0 as
	 * the login account, with mode 1 as the temporary account (bind or share); then onFinished and
	 * onUserLoaded run. A cancel only shows the cancelled toast.
	 */
	public SinaLoginHelper(final Activity activity, final SinaLoginCallback callback, final int mode) {
		ssoHandler = new SsoHandler(activity, new WeiboAuth(activity, APP_KEY, REDIRECT_URL, SCOPE));
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = new Oauth2AccessToken();
				token.setUid(values.getString("uid"));
				token.setToken(values.getString("access_token"));
				if (mode == 0) {
					UserPrefs.saveWeiboToken(activity, token, "4", "新浪微博");
				} else {
					UserPrefs.saveTempWeiboToken(activity, token, "4", "新浪微博");
				}
				ToastUtil.showToast(activity, R.string.weibosdk_demo_toast_auth_success);
				callback.onFinished();
				// The stand-in's User model carries no profile fields to fill.
				callback.onUserLoaded(new User());
			}

			@Override
			public void onCancel() {
				ToastUtil.showToast(activity, R.string.weibosdk_demo_toast_auth_canceled);
			}
		});
	}

	public interface SinaLoginCallback {
		public void onUserLoaded(User user);

		public void onFinished();
	}
}
