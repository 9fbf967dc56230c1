// Stand-in for the Umeng feedback SDK's FeedbackAgent: there is no feedback service or screen
// here, so sync() (sync replies) and startFeedbackActivity() (open the feedback screen) only log
// that.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	/** Syncs the developer's replies. */
	public void sync() {
		Log.d(TAG, "sync: no feedback service");
	}

	/** Opens the feedback screen. */
	public void startFeedbackActivity() {
		Log.d(TAG, "no feedback screen");
	}
}
