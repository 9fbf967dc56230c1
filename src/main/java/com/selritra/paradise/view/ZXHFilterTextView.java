/*
 * Compound view inflated from a filter layout with an icon, a text and a down arrow. From XML the
 * text comes from the titleText attribute, and only that constructor makes the view clickable and
 * focusable; built in code it starts with the text the layout holds.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;

public class ZXHFilterTextView extends FrameLayout {
	private ImageView arrowView;
	private ImageView iconView;
	private TextView textView;
	private CharSequence text;
	
	public ZXHFilterTextView(Context context) {
		super(context);
        LayoutInflater.from(context).inflate(R.layout.zxh_filter_textview, this);
        findViews();
	}
	
	public ZXHFilterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zxh_filter_textview, this);
		applyAttributes(context.obtainStyledAttributes(attrs,
				R.styleable.ZXHRelativeLayoutButton));
	}

	private void applyAttributes(final TypedArray attr) {
		// The views are looked up before the text is set, since textView stays null until
		// findViews runs.
		findViews();
		// 获取自定义属性值
		text = attr.getText(R.styleable.ZXHRelativeLayoutButton_titleText);
		// 设置值
		textView.setText(text);
		setClickable(true);
		setFocusable(true);
		attr.recycle();
	}
	
	private void findViews() {
		iconView = (ImageView) findViewById(R.id.icon);
		arrowView = (ImageView) findViewById(R.id.imgv_down);
		textView = (TextView) findViewById(R.id.text);
	}
	
	public void setText(String string) {
		// A trailing space is appended, so getText returns the string plus a space: "All" comes
		// back as "All ".
		textView.setText(string + " ");
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	
	/**
	 * Sets the arrow's background, not its image source.
	 */
	public void setArrowBackground(int resId) {
		arrowView.setBackgroundResource(resId);
	}
	
	public CharSequence getText(){
		return textView.getText();
	}
}
