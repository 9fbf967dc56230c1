// Stand-in for Baidu map SDK 2.x's MKShareUrlResult: a share-link result. The code names the type only.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
