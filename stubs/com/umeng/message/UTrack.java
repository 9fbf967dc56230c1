// Stand-in for the Umeng push SDK's UTrack: logs each message click it is told about instead of
// reporting it to Umeng.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		com.umeng.b.a.b.d("UTrack", "message click: " + msg.title);
	}
}
