// Stand-in for the WeChat SDK's IWXAPIEventHandler: takes what IWXAPI.handleIntent reads from WeChat's intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
