package com.selritra.paradise.share;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ分享. Stand-in for the QQ SDK's share service, which can't be had here: each share is only
 * recorded in {@link #shares}.
 */
public class QQShareUtil {

	/** The shares handed to QQ, oldest first: target ("qq"/"qzone"), title, summary, targetUrl, imageUrls. */
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	/** 分享网页给QQ好友 */
	public static void shareWebpageToQQ(Activity activity, String title, String summary, String imageUrl, String targetUrl) {
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		share("qq", title, summary, targetUrl, imageUrls);
	}

	/** 分享到QQ空间 */
	public static void shareImagesToQzone(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrls) {
		share("qzone", title, summary, targetUrl, imageUrls);
	}

	private static void share(String target, String title, String summary, String targetUrl, ArrayList<String> imageUrls) {
		Bundle share = new Bundle();
		share.putString("target", target);
		share.putString("title", title);
		share.putString("summary", summary);
		share.putString("targetUrl", targetUrl);
		share.putStringArrayList("imageUrls", imageUrls);
		shares.add(share);
	}
}
