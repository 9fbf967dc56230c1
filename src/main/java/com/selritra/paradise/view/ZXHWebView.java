/*
 * A WebView whose three constructors each turn off the settings' password-saving option right
 * after the base constructor runs.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ZXHWebView extends WebView {

	public ZXHWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableSavePassword();
	}

	public ZXHWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableSavePassword();
	}

	public ZXHWebView(Context context) {
		super(context);
		disableSavePassword();
	}
	
	@SuppressWarnings("deprecation")	
	private void disableSavePassword() {
		// setSavePassword is deprecated, which is why the method suppresses the deprecation
		// warning.
		getSettings().setSavePassword(false);
	}

}
