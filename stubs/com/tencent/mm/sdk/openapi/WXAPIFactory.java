// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app here: the API it makes takes
// each request as the WeChat app would and keeps it in sent, oldest first. WeChat answers a share
// only to an app's WXEntryActivity, which this app has none of, so nothing is reported back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	/** The requests handed to WeChat. */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}
		};
	}
}
