// Stand-in for Baidu map SDK 2.x's MKPlanNode: one end of a route search, by name and point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
