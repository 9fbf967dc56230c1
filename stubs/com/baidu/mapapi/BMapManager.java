// Stand-in for Baidu map SDK 2.x's BMapManager: there is no map engine to start. It keeps the context it was
// made with, as the real engine does, so a SupportMapFragment can build its MapView before it is attached.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private static Context context;

	public BMapManager(Context context) {
		BMapManager.context = context;
	}

	/** The stand-in never loses the network or its key, so the listener is never called. */
	public void init(MKGeneralListener listener) {
	}

	/** The context of the last manager made. */
	public static Context getContext() {
		return context;
	}
}
