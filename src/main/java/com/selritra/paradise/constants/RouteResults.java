/*
 * Static slots that pass route results between two screens, one for each travel mode; each stays
 * null until a screen assigns it.
 */
package com.selritra.paradise.constants;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

/**
 * 路线规划结果，由结果列表传给路线详情界面
 */
public class RouteResults {

	public static MKDrivingRouteResult drivingRoute;

	public static MKTransitRouteResult transitRoute;

	public static MKWalkingRouteResult walkingRoute;
}
