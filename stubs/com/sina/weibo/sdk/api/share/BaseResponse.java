// Stand-in for the Sina Weibo SDK's BaseResponse: the outcome the Weibo app reports for a request
// (errCode 0 = success, 1 = cancelled, 2 = failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
