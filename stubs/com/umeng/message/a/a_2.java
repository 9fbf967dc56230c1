// Stand-in for the Umeng push SDK's UMessage under its obfuscated name: reads a push message
// from its JSON body ({"display_type":..,"body":{"ticker","title","text"},"extra":{..}}).
package com.umeng.message.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	/** display_type, e.g. "notification". */
	public String b;
	/** ticker */
	public String d;
	/** title */
	public String e;
	/** text */
	public String f;
	/** extra */
	public Map<String, String> s = new HashMap<String, String>();

	public a_2(JSONObject json) throws JSONException {
		b = json.getString("display_type");
		JSONObject body = json.getJSONObject("body");
		d = body.optString("ticker");
		e = body.optString("title");
		f = body.optString("text");
		JSONObject extra = json.optJSONObject("extra");
		if (extra != null) {
			Iterator<String> keys = extra.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				s.put(key, extra.getString(key));
			}
		}
	}
}
