/*
 * Location banner that shows the address held by the application, switches between a loading
 * spinner and a reload icon, and on a tap asks the application to start a new location fix. A tap
 * does not call showLoading itself, so callers must drive showLoading and showAddress.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.constants.ZXHApplication;

public class ZXHReloadLocation extends RelativeLayout {

	private TextView addressText;
	private TextView addressLabel;
	private ProgressBar loadingBar;
	private ImageView reloadIcon;
	private Context context;

	public ZXHReloadLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept for the click listener, which reaches the application through it.
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zxh_reload_location, this);

		initViews();
	}

	private void initViews() {
		this.addressText = (TextView) findViewById(R.id.txt_loaction_current_address);
		this.loadingBar = (ProgressBar) findViewById(R.id.pbar_location);
		this.reloadIcon = (ImageView) findViewById(R.id.imgv_location_reload);
		this.addressLabel = (TextView) findViewById(R.id.txt_loaction_current_address_str);

		super.setClickable(true);
		super.setFocusable(true);
		// reloadClickListener is a field initializer, which runs before the constructor body, so
		// it is already set when this line runs.
		this.setOnClickListener(this.reloadClickListener);
		// Shows whatever the application's static address holds at construction time; later
		// changes appear only through showAddress.
		this.addressText.setText(ZXHApplication.address);
	}

	public void showLoading() {
		this.addressText.setText(R.string.location_loading);
		this.loadingBar.setVisibility(View.VISIBLE);
		this.reloadIcon.setVisibility(View.GONE);
	}

	public void showAddress(String address) {
		this.addressText.setText(address);
		this.loadingBar.setVisibility(View.GONE);
		this.reloadIcon.setVisibility(View.VISIBLE);
	}

	private OnClickListener reloadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast requires the app's Application class to be ZXHApplication; otherwise the
			// tap throws ClassCastException.
			ZXHApplication application = (ZXHApplication) context
					.getApplicationContext();
			application.startLocation();
		}
	};
}
