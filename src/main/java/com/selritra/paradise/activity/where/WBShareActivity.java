/*
 * Shares a promotional message with an image through the Weibo share SDK and reports the result as
 * a toast. On a fresh start it builds the text from a format string, one of the first three
 * AppConfig.tips entries and a tag, then sends it. A recreated instance and onNewIntent both pass
 * the returned Intent to the SDK, which calls onResponse.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.share.SinaShareUtil;

import java.util.Random;

public class WBShareActivity extends BaseActivity implements IWeiboHandler.Response {

	private IWeiboShareAPI shareApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
		// A recreated activity handles the SDK's reply instead of sending the message a second
		// time.
		if (savedInstanceState != null) {
			shareApi.handleWeiboResponse(getIntent(), this);
		} else {
			Bitmap aBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharewb);
			SinaShareUtil.sendWeiboMultiMessage(shareApi,
					String.format(getString(R.string.app_share_app_context), AppConfig.tips[new Random().nextInt(3)],
							getString(R.string.wb_app_tag), "http://app.example/share"), aBitmap, true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// The activity closes for every result code; codes 0, 1 and 2 show the success, cancelled
		// and failed messages, and any other code shows nothing.
		this.finish();
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: "
					+ baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}

}
