// Stand-in for the Qiniu upload SDK's UpCompletionHandler.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	/** The upload of key ended with info; response is the server's JSON reply, or null. */
	void complete(String key, ResponseInfo info, JSONObject response);
}
