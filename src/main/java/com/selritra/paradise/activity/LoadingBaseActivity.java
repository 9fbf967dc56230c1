/*
 * Base activity for screens that swap a content area with a loading indicator, under a title bar
 * with a back button and a custom button. onCreate inflates the top bar and a layout holding both
 * the content container and a LoadingInfoView, and registers itself for reload clicks. Subclasses
 * add their views with inflateLoadingContent or setLoadingContentLayout, put their fetching in
 * loadData, and call showLoading before a request; showContent is called again when onMessageEvent
 * receives an event. A reload click calls loadData again.
 */
package com.selritra.paradise.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.view.LoadingInfoView;

public abstract class LoadingBaseActivity extends BaseActivity implements
		LoadingInfoView.OnReloadListener {
	@SuppressWarnings("unused")
	private final String TAG = LoadingBaseActivity.class.getSimpleName();

	/**
	 * The container that subclass views are added to; set in onCreate, so the add methods called
	 * before that add nothing.
	 */
	private LinearLayout contentLayout2;
	private ImageButton backButton;
	private TextView titleView;
	private Button userButton;
	private View loadingContentView;
	private LoadingInfoView loadingInfoView;
	/**
	 * Back goes through onBackPressed, so the normal back handling runs, including any subclass
	 * override.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.common_base_loading_layout);

		contentLayout2 = (LinearLayout) findViewById(R.id.ll_content_layout);

		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(backClickListener);
		userButton = (Button) findViewById(R.id.btn_user_defined);

		// init loading info View
		loadingInfoView = (LoadingInfoView) findViewById(R.id.loading_view);
		loadingInfoView.setOnReloadListener(this);
	}

	public void inflateLoadingContent(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root params are dropped and fill-parent params
		// are set by hand below; the background is cleared as well.
		loadingContentView = inflater.inflate(layoutId, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		loadingContentView.setLayoutParams(params);
		loadingContentView.setBackgroundDrawable(null);

		if (contentLayout2 != null) {
			contentLayout2.addView(loadingContentView);
		}
	}

	public void setLoadingContentLayout(View view) {

		if (contentLayout2 != null) {
			contentLayout2.addView(view);
		}
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		// Any event, including a failed one, shows the content and hides the loading view.
		showContent();
	}

	public abstract void loadData();

	public Button getUserButton() {
		return userButton;
	}

	/**
	 * 设置标题文本
	 * 
	 * @param titleStr
	 */
	public void setTitleText(String titleStr) {
		if (titleView != null) {
			titleView.setText(titleStr);
		}
	}

	@Override
	public void setTitle(int res) {
		// Unlike setTitleText there is no null check, so this needs onCreate to have run.
		titleView.setText(getString(res));
	}

	/**
	 * show loading info
	 */
	public void showLoading() {
		// showLoading and showContent toggle the two views in opposite directions, so only one of
		// content and loading view is visible at a time.
		contentLayout2.setVisibility(LinearLayout.GONE);

		loadingInfoView.setVisibility(LoadingInfoView.VISIBLE);
		loadingInfoView.showLoading();
	}

	/**
	 * show content view
	 */
	public void showContent() {
		contentLayout2.setVisibility(LinearLayout.VISIBLE);

		loadingInfoView.setVisibility(LoadingInfoView.GONE);
		loadingInfoView.hideLoading();
	}

	@Override
	public void onReload() {
		// Reloading just repeats the subclass's loadData.
		loadData();
	}

}
