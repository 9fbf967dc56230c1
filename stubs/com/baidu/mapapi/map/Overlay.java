// Stand-in for Baidu map SDK 2.x's Overlay: the base of every layer held in MapView.getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
