// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app here: the API it makes takes each request
// as the WeChat app would and keeps it in sent, oldest first. WeChat answers a share only to an app's
// WXEntryActivity, which this app uses for sign-in alone, so nothing is reported back for a share. A sign-in
// (SendAuth.Req) is answered as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity: it grants
// the account that the system properties "paradise.wechat.openid" and "paradise.wechat.token" name, and with
// either unset the user cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	/** The requests handed to WeChat. */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	/** WeChat's access tokens live two hours. */
	private static final int EXPIRES_IN = 7200;

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				if (req instanceof SendAuth.Req) {
					answer((SendAuth.Req) req);
				}
				return true;
			}

			private void answer(SendAuth.Req req) {
				String openid = System.getProperty("paradise.wechat.openid");
				String token = System.getProperty("paradise.wechat.token");
				Intent intent = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("state", req.state);
				if (openid == null || token == null) {
					intent.putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
				} else {
					intent.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
					intent.putExtra("userName", openid);
					intent.putExtra("token", token);
					intent.putExtra("expireDate", EXPIRES_IN);
				}
				context.startActivity(intent);
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.state = intent.getStringExtra("state");
				resp.userName = intent.getStringExtra("userName");
				resp.token = intent.getStringExtra("token");
				resp.expireDate = intent.getIntExtra("expireDate", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
