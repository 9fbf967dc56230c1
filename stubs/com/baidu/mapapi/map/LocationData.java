// Stand-in for Baidu map SDK 2.x's LocationData: the fix shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** Radius of the fix, in metres. */
	public float accuracy;
	/** Heading, in degrees. */
	public float direction;
}
