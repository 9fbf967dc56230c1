// Stand-in for the QQ SDK's UiError: a failed request's code and message.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
