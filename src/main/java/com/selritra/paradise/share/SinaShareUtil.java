package com.selritra.paradise.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selritra.paradise.R;
import com.selritra.paradise.util.ToastUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 新浪微博分享. Stand-in for the Weibo share services, which can't be had here: each share is only
 * recorded in {@link #shares} (text, image).
 */
public class SinaShareUtil {

	/** The statuses handed to Weibo, oldest first: text and image. */
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	/** 发布带图微博 with the account of statusesAPI; reports the posted status with the share-success toast. */
	public static void uploadStatusWithImage(StatusesAPI statusesAPI, Context context, String text, Bitmap image) {
		record(text, image);
		ToastUtil.showToast(context, R.string.weibosdk_demo_toast_share_success);
	}

	/** 通过微博客户端分享: the text, with the image when withImage. */
	public static void sendWeiboMultiMessage(IWeiboShareAPI shareApi, String text, Bitmap image, boolean withImage) {
		record(text, withImage ? image : null);
	}

	private static void record(String text, Bitmap image) {
		Bundle share = new Bundle();
		share.putString("text", text);
		share.putParcelable("image", image);
		shares.add(share);
	}
}
