// Stand-in for Baidu map SDK 2.x's MapPoi: a tapped map POI. The code names the type only.
package com.baidu.mapapi.map;

public class MapPoi {
}
