// Stand-in for the Umeng analytics SDK's session class (onPageStart/onPageEnd and onResume/onPause under
// obfuscated names): keeps the open page and the resume time and logs each page and session span.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class b {
	private static final String TAG = "MobclickAgent";
	private static String page;
	private static long resumedAt;

	/** Page start. */
	public static void a(String name) {
		page = name;
		Log.d(TAG, "page start: " + name);
	}

	/** Page end. */
	public static void b(String name) {
		Log.d(TAG, "page end: " + name);
		if (name != null && name.equals(page)) {
			page = null;
		}
	}

	/** Session resume. */
	public static void b(Context context) {
		resumedAt = System.currentTimeMillis();
	}

	/** Session pause: logs how long the session ran since the last resume. */
	public static void a(Context context) {
		Log.d(TAG, "session paused after " + (System.currentTimeMillis() - resumedAt) + " ms");
	}
}
