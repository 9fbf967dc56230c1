/*
 * Clickable compound view that inflates a layout with a title and a tip text and fills them from
 * the title and number XML attributes. setTipInfo replaces the tip text later.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;

public class MyCenterButton extends RelativeLayout {
	private TextView titleView;
	private TextView tipView;
	private CharSequence title;
	private CharSequence tip;

	public MyCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_center_button, this);
		// The styled attributes are recycled inside applyAttributes, so the TypedArray must not be
		// used after this call.
		applyAttributes(context.obtainStyledAttributes(attrs,
				R.styleable.mCenterButton));
	}

	private void applyAttributes(final TypedArray attr) {
		// getText returns null for an absent attribute, and setText(null) leaves that text empty.
		tip = attr.getText(R.styleable.mCenterButton_number);
		title = attr.getText(R.styleable.mCenterButton_title);
		titleView = (TextView) findViewById(R.id.txt_title);
		tipView = (TextView) findViewById(R.id.txt_tip_info);
		titleView.setText(title);
		tipView.setText(tip);
		setClickable(true);
		setFocusable(true);
		attr.recycle();
	}

	/**
	 * Needs the inflated tip view, which the XML constructor always sets up.
	 */
	public void setTipInfo(String info) {
		tipView.setText(info);
	}
}
