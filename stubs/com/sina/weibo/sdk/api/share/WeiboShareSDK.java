// Stand-in for the Sina Weibo SDK's WeiboShareSDK: the share API looks for the Weibo app on the
// device, and reads the answer the Weibo app puts in an intent's extras as the real one does.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi(context, appKey);
	}

	private static class ShareApi implements IWeiboShareAPI {
		private final Context context;
		private final String appKey;

		ShareApi(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/** Registering the app key needs the Weibo app. */
		@Override
		public boolean registerApp() {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
			response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
			handler.onResponse(response);
			return true;
		}
	}
}
