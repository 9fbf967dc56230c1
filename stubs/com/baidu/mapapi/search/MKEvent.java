// Stand-in for Baidu map SDK 2.x's MKEvent: search and engine error codes.
package com.baidu.mapapi.search;

public class MKEvent {
	/** A route end could not be placed. */
	public static final int ERROR_ROUTE_ADDR = 4;
	public static final int ERROR_RESULT_NOT_FOUND = 100;
}
