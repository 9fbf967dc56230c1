// Stand-in for the networkbench agent's AgentLogger: writes to android.util.Log.
package com.networkbench.agent.impl.logging;

import android.util.Log;

/**
 * Logs every level under the fixed tag NBSAgent.
 */
public class AgentLogger {
	private static final String TAG = "NBSAgent";

	public void debug(String message) {
		Log.d(TAG, message);
	}

	public void info(String message) {
		Log.i(TAG, message);
	}

	public void warn(String message) {
		Log.w(TAG, message);
	}

	public void error(String message, Throwable cause) {
		Log.e(TAG, message, cause);
	}
}
