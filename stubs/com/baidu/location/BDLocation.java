// Stand-in for Baidu location SDK's BDLocation: one location fix. Serializable, as it travels in an Intent.
package com.baidu.location;

import java.io.Serializable;

public class BDLocation implements Serializable {
	public static final int TypeGpsLocation = 61;
	/** No fix could be made; latitude and longitude then hold 4.9E-324, as in the real SDK. */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	float radius;
	float derect;
	String city;
	String addrStr;
	String district;
	String street;
	String streetNumber;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy, in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading, in degrees. */
	public float getDerect() {
		return derect;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
