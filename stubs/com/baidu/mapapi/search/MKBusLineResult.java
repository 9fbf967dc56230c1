// Stand-in for Baidu map SDK 2.x's MKBusLineResult: a bus line search result. The code names the type only.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
