/*
 * Each share method fills a Bundle with QQ SDK keys, creates a Tencent instance for APP_ID with
 * the activity, and passes a new ShareListener that reports the outcome as a toast on that
 * activity. shareWebpageToQQ sends a single image URL with the default type. shareImagesToQzone
 * sends the image-and-text type with a list of image URLs. A new Tencent instance is created on
 * every call.
 */
package com.selritra.paradise.share;

import android.app.Activity;
import android.os.Bundle;

import com.selritra.paradise.R;
import com.selritra.paradise.util.ToastUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ分享: a share goes to QQ or Qzone through the QQ SDK (the stand-in in stubs takes it), and QQ's
 * answer is shown as a toast.
 */
public class QQShareUtil {

	public static final String APP_ID = "YOUR_QQ_APP_ID";

	/** 分享网页给QQ好友 */
	public static void shareWebpageToQQ(Activity activity, String title, String summary, String imageUrl, String targetUrl) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		Tencent.createInstance(APP_ID, activity).shareToQQ(activity, params, new ShareListener(activity));
	}

	/** 分享到QQ空间 */
	public static void shareImagesToQzone(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrls) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		// The Qzone bundle uses QzoneShare's SHARE_TO_QQ_* key names for the title, summary,
		// target URL and images.
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		Tencent.createInstance(APP_ID, activity).shareToQzone(activity, params, new ShareListener(activity));
	}

	/**
	 * Holds the activity until QQ answers; success and cancel show fixed strings, while an error
	 * appends QQ's errorMessage to the failure text.
	 */
	private static class ShareListener implements IUiListener {
		private final Activity activity;

		ShareListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(activity, R.string.weibosdk_demo_toast_share_success);
		}

		@Override
		public void onError(UiError error) {
			ToastUtil.showToast(activity, activity.getString(R.string.weibosdk_demo_toast_share_failed) + " " + error.errorMessage);
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(activity, R.string.weibosdk_demo_toast_share_canceled);
		}
	}
}
