/*
 * Row for one step of a route with a transport icon, a text and a connecting line image, which are
 * looked up after inflation.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;

public class StepView extends LinearLayout {
	private ImageView typeView;
	private TextView contentView;
	private ImageView lineView;

	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StepView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are found only here, so setStepInfo works only on a view inflated from XML
		// whose layout holds these ids.
		typeView = (ImageView) findViewById(R.id.imgv_type);
		contentView = (TextView) findViewById(R.id.txt_content);
		lineView = (ImageView) findViewById(R.id.imgv_line);
	}

	public void setStepInfo(int type, String content, boolean isImgVable) {
		// Type 0 is bus, 1 car and 2 walk; any other value keeps the bus icon set here as the
		// default.
		int resId = R.drawable.map_bus;
		switch (type) {
		case 0:
			resId = R.drawable.map_bus;
			break;
		case 1:
			resId = R.drawable.map_car;
			break;
		case 2:
			resId = R.drawable.map_walk;
			break;
		default:
			break;
		}
		typeView.setImageResource(resId);
		contentView.setText(content);
		// The line image is shown only when isImgVable is true; GONE also removes its space.
		if (isImgVable) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}
	}
}
