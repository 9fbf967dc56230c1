package com.selritra.paradise.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.selritra.paradise.R;
import com.selritra.paradise.util.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * 新浪微博分享: through the Weibo open API with an account's token, or through the Weibo app, whose
 * answer comes back to WBShareActivity (the SDK stand-ins in stubs take both).
 */
public class SinaShareUtil {

	/** 发布带图微博 with the account of statusesAPI; the outcome is shown as a toast. */
	public static void uploadStatusWithImage(StatusesAPI statusesAPI, final Context context, String text, Bitmap image) {
		statusesAPI.upload(text, image, null, null, new RequestListener() {
			@Override
			public void onComplete(String response) {
				ToastUtil.showToast(context, R.string.weibosdk_demo_toast_share_success);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				ToastUtil.showToast(context, context.getString(R.string.weibosdk_demo_toast_share_failed) + " " + e.getMessage());
			}
		});
	}

	/** 通过微博客户端分享: the text, with the image when withImage. */
	public static void sendWeiboMultiMessage(IWeiboShareAPI shareApi, String text, Bitmap image, boolean withImage) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		message.textObject.text = text;
		if (withImage) {
			message.imageObject = new ImageObject();
			message.imageObject.setImageObject(image);
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		shareApi.sendRequest(request);
	}
}
