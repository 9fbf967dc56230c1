// Stand-in for the Qiniu upload SDK's UpCompletionHandler under its obfuscated name.
package com.c.a.b;

import org.json.JSONObject;

public interface f {
	/** The upload of key ended with info; response is the server's JSON reply, or null. */
	void a(String key, com.c.a.a.g info, JSONObject response);
}
