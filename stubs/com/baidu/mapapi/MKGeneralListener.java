// Stand-in for Baidu map SDK 2.x's MKGeneralListener: the engine's network and key-permission error callbacks.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
