// Stand-in for the Umeng update SDK's static entry under its obfuscated name: a(boolean) sets
// "update only on wifi", b(Context) starts the update check.
package com.umeng.update;

import android.content.Context;

public class c {
	private static boolean onlyWifi = true;

	public static void a(boolean wifiOnly) {
		onlyWifi = wifiOnly;
	}

	public static void b(Context context) {
		UmengUpdateAgent.a(context);
	}
}
