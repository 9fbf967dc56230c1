// Stand-in for Baidu location SDK's LocationClientOption: how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "bd09ll": Baidu's own latitude/longitude. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
