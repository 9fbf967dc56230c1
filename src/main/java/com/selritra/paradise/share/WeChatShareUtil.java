package com.selritra.paradise.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selritra.paradise.util.LogUtil2;
import com.selritra.paradise.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享与登录. Stand-in for the WeChat SDK services, which can't be had here: a share is only
 * recorded in {@link #shares}; a sign-in hands back the account that the System properties
 * "paradise.wechat.openid" and "paradise.wechat.token" name, and with either unset it is a
 * cancelled sign-in (nothing is saved or sent).
 */
public class WeChatShareUtil {

	private static final String TAG = "WeChatShareUtil";
	/** WeChat's access tokens live two hours. */
	private static final long EXPIRES_IN = 7200;

	/** The shares handed to WeChat, oldest first: scene ("session"/"timeline"), url, title, description, thumb. */
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	/** 分享给微信好友 */
	public static void shareWebpageToFriend(Context context, String url, String title, String description, Bitmap thumb) {
		share("session", url, title, description, thumb);
	}

	/** 分享到朋友圈 */
	public static void shareWebpageToTimeline(Context context, String url, String title, String description, Bitmap thumb) {
		share("timeline", url, title, description, thumb);
	}

	private static void share(String scene, String url, String title, String description, Bitmap thumb) {
		Bundle share = new Bundle();
		share.putString("scene", scene);
		share.putString("url", url);
		share.putString("title", title);
		share.putString("description", description);
		share.putParcelable("thumb", thumb);
		shares.add(share);
	}

	/**
	 * 微信授权. After the sign-in the account is saved as WeChat (login tag "2"): as the login
	 * account when forLogin, else as the temporary account to bind; then the broadcast
	 * "login.other.account" tells the waiting screen.
	 */
	public static void sendAuthRequest(final Context context, final boolean forLogin) {
		final String openid = System.getProperty("paradise.wechat.openid");
		final String token = System.getProperty("paradise.wechat.token");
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
				if (forLogin) {
					UserPrefs.saveLoginInfo(context, values, "2", "微信");
				} else {
					UserPrefs.saveTempLoginInfo(context, values, "2", "微信");
				}
				Intent intent = new Intent("login.other.account");
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		});
	}
}
