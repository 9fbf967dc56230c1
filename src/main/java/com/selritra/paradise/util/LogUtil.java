/*
 * Wrapper over android.util.Log controlled by AppConfig.logEnabled. debug, info and error first
 * hand the message to FileLogger and print to logcat only when it reports file logging off and
 * logging is enabled; verbose skips FileLogger.
 */
package com.selritra.paradise.util;

import android.util.Log;

import com.selritra.paradise.constants.AppConfig;

public final class  LogUtil {

	private static boolean enabled = AppConfig.logEnabled;

	public static int verbose(String tag, String msg) {

		return enabled ? Log.v(tag, msg) : 0;
	}

	public static int debug(String tag, String msg) {
		// && binds tighter than ?:, so FileLogger is always called first, and file logging happens
		// even when enabled is false.
		return FileLogger.debug(tag,msg)&&enabled ? Log.d(tag, msg) : 0;
	}

	public static int info(String tag, String msg) {
		return FileLogger.info(tag,msg)&&enabled ? Log.i(tag, msg) : 0;
	}

	public static int error(String tag, String msg) {
		return FileLogger.error(tag,msg)&&enabled ? Log.e(tag, msg) : 0;
	}

}
