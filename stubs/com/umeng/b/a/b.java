// Stand-in for the Umeng SDK's logger under its obfuscated name: writes to android.util.Log.
package com.umeng.b.a;

import android.util.Log;

public class b {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
