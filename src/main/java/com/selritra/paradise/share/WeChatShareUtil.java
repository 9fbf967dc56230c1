package com.selritra.paradise.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.LogUtil2;
import com.selritra.paradise.util.UserPrefs;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享与登录. A share goes to WeChat through its SDK (the stand-in in stubs takes it); a sign-in
 * hands back the account that the System properties "paradise.wechat.openid" and
 * "paradise.wechat.token" name, and with either unset it is a cancelled sign-in (nothing is saved or
 * sent).
 */
public class WeChatShareUtil {

	private static final String TAG = "WeChatShareUtil";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** WeChat's access tokens live two hours. */
	private static final long EXPIRES_IN = 7200;
	/** WeChat takes thumbnails up to 32 KB. */
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	/** 分享给微信好友 */
	public static void shareWebpageToFriend(Context context, String url, String title, String description, Bitmap thumb) {
		share(context, SendMessageToWX.Req.WXSceneSession, url, title, description, thumb);
	}

	/** 分享到朋友圈 */
	public static void shareWebpageToTimeline(Context context, String url, String title, String description, Bitmap thumb) {
		share(context, SendMessageToWX.Req.WXSceneTimeline, url, title, description, thumb);
	}

	private static void share(Context context, int scene, String url, String title, String description, Bitmap thumb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = description;
		if (thumb != null) {
			message.thumbData = BitmapUtil.compress(thumb, THUMB_MAX_BYTES);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		api.sendReq(req);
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
