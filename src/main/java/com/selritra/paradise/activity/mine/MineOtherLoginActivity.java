/*
 * Inflates the shared top bar and other_login_layout, and creates a DiskCache named "mine" stored
 * in loginHelper; onClick has no body, so clicks sent to it do nothing.
 */
package com.selritra.paradise.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.util.cache.DiskCache;

public class MineOtherLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private final String logTag = MineOtherLoginActivity.class
			.getSimpleName();

	private DiskCache loginHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.other_login_layout);
		loginHelper = new DiskCache("mine");
	}

	@Override
	public void onClick(View v) {

	}
}
