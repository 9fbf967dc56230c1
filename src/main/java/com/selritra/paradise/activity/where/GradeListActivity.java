/*
 * Hosts a review summary presenter under a loading layout, with a blank title and a back button
 * that acts like the system back key.
 */
package com.selritra.paradise.activity.where;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.controller.ReviewSummaryPresenter;

public class GradeListActivity extends LoadingBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageButton backButton;
	private ReviewSummaryPresenter helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.grade_listview_layout);
		initViews();
		initData();

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		// The presenter gets this activity and true when it is created; no other code in this
		// class calls it afterwards.
		helper = new ReviewSummaryPresenter(this, true);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		// The title stays empty; the back listener is attached here, after initViews has found the
		// button.
		titleView.setText("");
		backButton.setOnClickListener(this);

	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_goback:
			onBackPressed();
			break;

		}

	}

}
