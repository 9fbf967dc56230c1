package com.selritra.paradise.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.selritra.paradise.util.BitmapUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享与登录, through the WeChat SDK.
 */
public class WeChatShareUtil {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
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
	 * 微信授权: asks the WeChat app to sign the user in. WeChat answers to WXEntryActivity, with the
	 * request's state: "login" for the login account, "bind" for the temporary account to bind.
	 */
	public static void sendAuthRequest(Context context, boolean forLogin) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = forLogin ? "login" : "bind";
		api.sendReq(req);
	}
}
