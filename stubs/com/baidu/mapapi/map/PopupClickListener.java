// Stand-in for Baidu map SDK 2.x's PopupClickListener: a tap on a PopupOverlay's popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
