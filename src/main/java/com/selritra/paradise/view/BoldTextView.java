/*
 * Turns on the paint's fake-bold flag when a view is built from a layout, so all its text draws
 * bold without a bold typeface.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文件名：BoldTextView.java
 * 功能说明：是否加粗text
 */
public class BoldTextView extends TextView {
	public BoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFakeBold();
	}

	private void applyFakeBold() {
		TextPaint paint = getPaint();
		paint.setFakeBoldText(true);
	}
}
