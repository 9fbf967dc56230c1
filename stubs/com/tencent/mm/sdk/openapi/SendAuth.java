// Stand-in for the WeChat SDK's SendAuth: Req asks the WeChat app to sign the user in; Resp is its answer, with
// the account's openid (userName), access token and its lifetime in seconds, and the request's state.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String userName;
		public String token;
		public int expireDate;
		public String state;
	}
}
