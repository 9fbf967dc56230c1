// Stand-in for Baidu map SDK 2.x's MKAddrInfo: a reverse-geocoding answer.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
