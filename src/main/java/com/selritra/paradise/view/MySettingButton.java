/*
 * Clickable compound row inflated from a settings layout with a logo, title, number and name, all
 * filled from XML attributes. The visibility of the whole row, the number and the name comes from
 * integer attributes passed straight to setVisibility, so 0 is visible, 4 invisible and 8 gone.
 * The setters change the number text, the name text and the name color after inflation.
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

public class MySettingButton extends RelativeLayout {
	private ImageView logoView;
	private TextView titleView;
	private TextView numberView;
	private TextView nameView;

	private CharSequence number;
	private CharSequence title;
	private CharSequence name;
	private int logoResId;
	private int visibility;
	private int numberVisibility;
	private int nameVisibility;
	private int nameColor;

	public MySettingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mine_setting_button, this);
		applyAttributes(context.obtainStyledAttributes(attrs,
				R.styleable.mSettingButton));
	}

	private void applyAttributes(final TypedArray attr) {
		// 获取自定义属性值
		number = attr.getText(R.styleable.mSettingButton_snumber);
		title = attr.getText(R.styleable.mSettingButton_stitle);
		// Without a logo attribute the row shows the ico_mine_modify drawable.
		logoResId = attr.getResourceId(R.styleable.mSettingButton_slogo,
				R.drawable.ico_mine_modify);
		// Defaults to 0, so the row is visible unless the attribute says otherwise.
		visibility = attr.getInt(R.styleable.mSettingButton_sVisibleType, 0);
		name = attr.getText(R.styleable.mSettingButton_sname);
		numberVisibility = attr.getInt(
				R.styleable.mSettingButton_snumberVisibleType, 0);
		nameVisibility = attr.getInt(
				R.styleable.mSettingButton_snameVisibleType, 0);
		// Without a name color attribute the name uses the font_gray4_color resource.
		nameColor = attr.getColor(R.styleable.mSettingButton_snameColor,
				getResources().getColor(R.color.font_gray4_color));

		// 初始化控件
		logoView = (ImageView) findViewById(R.id.imgv_logo);
		titleView = (TextView) findViewById(R.id.txt_title);
		numberView = (TextView) findViewById(R.id.txt_number);
		nameView = (TextView) findViewById(R.id.txt_name);

		// 设置值
		logoView.setImageResource(logoResId);
		titleView.setText(title);
		numberView.setText(number);
		nameView.setText(name);
		numberView.setVisibility(numberVisibility);
		nameView.setVisibility(nameVisibility);
		nameView.setTextColor(nameColor);
		// The whole row is hidden here when the visible type attribute is 4 or 8.
		setVisibility(visibility);
		setClickable(true);
		setFocusable(true);
		// Recycled last, after every value has been read.
		attr.recycle();
	}

	public void setNumber(String number) {
		numberView.setText(number);
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setNameColor(int color) {
		nameView.setTextColor(color);
	}
}
