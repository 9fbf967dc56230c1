/*
 * Clickable row that inflates its own layout and fills a logo, a title and a description from XML
 * attributes, with the logo's visibility also taken from XML.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;

public class ZXHRelativeLayoutButton extends RelativeLayout {

	private CharSequence title;
	private CharSequence desc;

	private int logoResId;
	private int logoVisibility;

	private ImageView logoView;
	private TextView titleView;
	private TextView descView;

	public ZXHRelativeLayoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zxh_relativelayout_button, this);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZXHRelativeLayoutButton);

		applyAttributes(a);
	}

	private void applyAttributes(TypedArray a) {
		// indices: 1 title, 2 description, 0 logo drawable, 4 logo visibility
		this.title = a.getText(1);
		this.desc = a.getText(2);

		this.logoResId = a.getResourceId(0, R.drawable.ic_school);
		// The raw int goes straight to setVisibility, so the attribute must carry View's
		// constants: 0 visible, 4 invisible, 8 gone. When the attribute is absent the value is 0,
		// so the logo is visible.
		this.logoVisibility = a.getInt(4, 0);

		this.logoView = (ImageView) findViewById(R.id.imgv_logo);
		this.titleView = (TextView) findViewById(R.id.txt_title);
		this.descView = (TextView) findViewById(R.id.txt_desc);

		this.logoView.setImageResource(logoResId);
		this.titleView.setText(title);
		this.descView.setText(desc);

		this.logoView.setVisibility(logoVisibility);

		// Calling super makes the whole row, not just its children, take clicks and focus, so an
		// OnClickListener set on this view receives the taps.
		super.setClickable(true);
		super.setFocusable(true);

		a.recycle();
	}

}
