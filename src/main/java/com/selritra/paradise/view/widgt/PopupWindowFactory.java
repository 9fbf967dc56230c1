package com.selritra.paradise.view.widgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口. The popups are focusable and have a background, so a tap outside them or the back
 * key dismisses them.
 */
public class PopupWindowFactory {

	/** Full width and full height: a filter panel under its tab, or a whole-screen picker. */
	public static PopupWindow createFullScreenPopup(Context context, View content) {
		return create(content, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** Full width, as tall as its content: a guide tip under its anchor. */
	public static PopupWindow createWrapHeightPopup(Context context, View content) {
		return create(content, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static PopupWindow create(View content, int height) {
		PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		return popup;
	}
}
