// Stand-in for the Qiniu upload SDK's ResponseInfo: statusCode is the HTTP status,
// -1 for a network error, -2 for a cancelled upload.
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int status) {
		this.statusCode = status;
	}
}
