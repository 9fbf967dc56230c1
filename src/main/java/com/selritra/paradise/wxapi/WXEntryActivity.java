package com.selritra.paradise.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.UserPrefs;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调: the WeChat app answers an auth request here. A granted sign-in is saved as WeChat
 * (login tag "2"): for the state "login" as the login account, else as the temporary account to
 * bind; then the broadcast "login.other.account" tells the waiting screen. A cancelled or refused
 * one saves and sends nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeChatShareUtil.APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		SendAuth.Resp auth = (SendAuth.Resp) resp;
		JSONObject values = new JSONObject();
		try {
			values.put("openid", auth.userName);
			values.put("access_token", auth.token);
			values.put("expires_in", String.valueOf(auth.expireDate));
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getMessage());
		}
		if ("login".equals(auth.state)) {
			UserPrefs.saveLoginInfo(this, values, "2", "微信");
		} else {
			UserPrefs.saveTempLoginInfo(this, values, "2", "微信");
		}
		Intent intent = new Intent("login.other.account");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
