// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer to a request, with its error code.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
