/*
 * Composite button row inflated from its own layout, which fills a logo and a title from XML
 * attributes read through the ZXHRelativeLayoutButton styleable and makes the whole row clickable
 * and focusable.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;

public class ZXHLongButton extends LinearLayout {

	private CharSequence title;

	private int logoResId;

	private ImageButton logoButton;
	private TextView titleText;

	public ZXHLongButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zxh_long_button, this);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZXHRelativeLayoutButton);
		applyAttributes(a);
	}

	private void applyAttributes(TypedArray a) {
		// index 1: title text, index 0: logo drawable
		this.title = a.getText(1);
		// Without a logo attribute the school icon is used; a missing title gives null text, which
		// shows as empty.
		this.logoResId = a.getResourceId(0, R.drawable.ic_school);

		this.logoButton = (ImageButton) findViewById(R.id.imgbtn_logo);
		this.titleText = (TextView) findViewById(R.id.txt_title);

		this.logoButton.setImageResource(logoResId);
		this.titleText.setText(title);

		super.setClickable(true);
		super.setFocusable(true);

		// Returns the TypedArray to its pool once all reads are done; it must not be read after
		// this.
		a.recycle();
	}
}
