package com.selritra.paradise.view.widgt;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口: the map's category filter panel, a full-size popup like PopupWindowFactory's.
 */
public class PopupWindowUtil {

	public static PopupWindow createPopupWindow(Context context, View content) {
		return PopupWindowFactory.createFullScreenPopup(context, content);
	}
}
