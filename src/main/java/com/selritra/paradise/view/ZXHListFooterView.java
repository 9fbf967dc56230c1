/*
 * Footer row for a list that inflates its own layout and switches between two states: a loading
 * state with a progress bar and loading text, and a message state that shows only a string chosen
 * by the caller.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritra.paradise.R;

public class ZXHListFooterView extends LinearLayout {

	private ImageView loadingIcon;// 加载图标
	private ProgressBar loadingProgress;// 加载进度条
	private TextView loadingText;// 加载文本

	public ZXHListFooterView(Context context) {
		super(context);
		initViews(context);
	}

	public ZXHListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children here, so the findViewById
		// calls below resolve inside this footer.
		inflater.inflate(R.layout.zxh_listview_footview, this);

		this.loadingIcon = (ImageView) findViewById(R.id.imgv_loading);
		this.loadingProgress = (ProgressBar) findViewById(R.id.pbar_loading);
		this.loadingText = (TextView) findViewById(R.id.txt_loading);
	}

	public void showLoading() {
		// Only showLoading makes the footer visible; showMessage leaves visibility as it is, so a
		// hidden footer stays hidden.
		setVisibility(View.VISIBLE);
		this.loadingText.setText(R.string.loading);
		this.loadingProgress.setVisibility(View.VISIBLE);
		this.loadingIcon.setVisibility(View.GONE);
	}

	/**
	 * resId must be a string resource. Both the progress bar and the icon are hidden, leaving only
	 * the text.
	 */
	public void showMessage(int resId) {
		this.loadingText.setText(resId);
		this.loadingProgress.setVisibility(View.GONE);
		this.loadingIcon.setVisibility(View.GONE);
	}

}
