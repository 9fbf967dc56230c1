// Stand-in for the Sina Weibo SDK's WeiboShareSDK: the share API looks for the Weibo app on the
// device, and reads the answer the Weibo app puts in an intent's extras as the real one does. A
// request sent while the Weibo app is installed is taken as that app would take it (kept in sent,
// oldest first) and answered as done: the requesting activity is started again with the answer.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

	/** The requests handed to the Weibo app. */
	public static final List<BaseRequest> sent = new ArrayList<BaseRequest>();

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
		public boolean sendRequest(BaseRequest request) {
			if (!isWeiboAppInstalled()) {
				return false;
			}
			sent.add(request);
			Intent answer = new Intent(context, context.getClass());
			answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra("_weibo_resp_errcode", 0);
			context.startActivity(answer);
			return true;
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
