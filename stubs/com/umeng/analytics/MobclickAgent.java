// Stand-in for the Umeng analytics SDK's MobclickAgent: logs each custom event, page and session span
// it is told about instead of sending it to Umeng.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static String page;
	private static long resumedAt;

	public static void onPageStart(String name) {
		page = name;
		Log.d(TAG, "page start: " + name);
	}

	public static void onPageEnd(String name) {
		Log.d(TAG, "page end: " + name);
		if (name != null && name.equals(page)) {
			page = null;
		}
	}

	public static void onResume(Context context) {
		resumedAt = System.currentTimeMillis();
	}

	/** Logs how long the session ran since the last resume. */
	public static void onPause(Context context) {
		Log.d(TAG, "session paused after " + (System.currentTimeMillis() - resumedAt) + " ms");
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "event " + eventId + " " + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.d(TAG, "event " + eventId + " " + map + " value=" + value);
	}
}
