// Stand-in for Baidu map SDK 2.x's MKGeocoderAddressComponent: the parts of a reverse-geocoded address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;

	/** The whole address, largest part first. */
	@Override
	public String toString() {
		return province + city + district + street + streetNumber;
	}
}
