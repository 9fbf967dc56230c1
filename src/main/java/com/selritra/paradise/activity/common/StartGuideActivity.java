/*
 * Onboarding screen that pages through four full-screen guide images with a row of dot indicators
 * and reveals login choices only on the last page. Page changes drive both the indicator state and
 * the login layouts' visibility through onPageSelected. Clicks open phone login or registration,
 * start one of two LoginController calls, or report a stat and go straight to InitActivity2. The
 * LoginController is created in onCreate, and its receiver is unregistered in onDestroy.
 */
package com.selritra.paradise.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.activity.mine.MineRegisterActivity;
import com.selritra.paradise.controller.LoginController;
import com.selritra.paradise.util.StatReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartGuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private List<View> pageViews;

	/**
	 * The page count and the indicator count both come from this array's length, and its last
	 * index marks the page with login options.
	 */
	private static final int[] guideImages = { R.drawable.guide1,
			R.drawable.guide2, R.drawable.guide3, R.drawable.guide4,

	};

	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	/**
	 * The current dot is shown disabled and the others enabled; currentIndex records which dot is
	 * current.
	 */
	private ImageView[] indicators;
	private int currentIndex;

	private ImageView weixinLoginButton;
	private ImageView mobileLoginButton;
	private TextView qqLoginButton;
	private TextView registerButton;
	private TextView browseButton;
	private LinearLayout weixinMobileLayout;
	private LinearLayout otherWayLayout;
	private Intent intent;
	private LoginController loginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_start_guide);
		initViews();
		pageViews = new ArrayList<View>();
		// Each drawable becomes its own ImageView cropped to fill the page, and the adapter serves
		// these same instances.
		for (int i = 0; i < guideImages.length; i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(guideImages[i]);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pageViews.add(img);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new GuidePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		initIndicators();
		// onDestroy calls unregisterReceiver on this without a null check, so it must be set by
		// the end of onCreate.
		loginHelper = new LoginController(this, true);
	}

	@Override
	protected void onDestroy() {
		loginHelper.unregisterReceiver();
		super.onDestroy();
	}

	private void initViews() {
		weixinMobileLayout = (LinearLayout) findViewById(R.id.weixin_mobile_login);
		otherWayLayout = (LinearLayout) findViewById(R.id.other_way);
		weixinLoginButton = (ImageView) findViewById(R.id.iv_weixin_login);
		mobileLoginButton = (ImageView) findViewById(R.id.iv_mobile_login);
		qqLoginButton = (TextView) findViewById(R.id.tv_qq_login);
		registerButton = (TextView) findViewById(R.id.tv_register);
		browseButton = (TextView) findViewById(R.id.tv_browsing);
		weixinLoginButton.setOnClickListener(this);
		mobileLoginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		browseButton.setOnClickListener(this);
	}

	private void initIndicators() {
		LinearLayout indicatorsLayout = (LinearLayout) findViewById(R.id.ll_indicate_circle);
		// The indicator layout must already hold at least one child per guide image, because the
		// dots are taken from it rather than created.
		indicators = new ImageView[guideImages.length];
		for (int i = 0; i < guideImages.length; i++) {
			indicators[i] = (ImageView) indicatorsLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setTag(Integer.valueOf(i));
		}
		currentIndex = 0;
		indicators[currentIndex].setEnabled(false);
	}

	/**
	 * Out-of-range or unchanged pages are ignored. Otherwise the new dot is disabled and the old
	 * one re-enabled: moving from page 0 to page 2 disables dot 2 and enables dot 0.
	 */
	private void setIndicator(int index) {
		if (index < 0 || index > guideImages.length - 1
				|| currentIndex == index) {
			return;
		}
		indicators[index].setEnabled(false);
		indicators[currentIndex].setEnabled(true);
		currentIndex = index;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setIndicator(arg0);
		toggleLoginOptions(arg0);
	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden login layouts' space reserved on every page.
	 */
	private void toggleLoginOptions(int index) {
		if (index == guideImages.length - 1) {
			weixinMobileLayout.setVisibility(View.VISIBLE);
			otherWayLayout.setVisibility(View.VISIBLE);
		} else {
			weixinMobileLayout.setVisibility(View.INVISIBLE);
			otherWayLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Serves the prebuilt page views directly; no views are recreated or recycled.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		private List<View> pages;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return (pages != null) ? pages.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			// container here is the page view being tested; it matches only the exact object
			// returned by instantiateItem.
			return container == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	@Override
	public void onClick(View v) {
		// Set before the switch, so every click in this handler, including browsing, writes this
		// channel to MineLoginActivity.
		MineLoginActivity.loginChannel="引导页-登录-";
		switch (v.getId()) {
		case R.id.iv_weixin_login:{
			// This click only calls registerReceiver on the controller; the matching unregister
			// happens in onDestroy.
			loginHelper.registerReceiver();
			break;
		}
		case R.id.iv_mobile_login:{
			intent = new Intent();
			// The login and register intents both carry isFromStartGuideActivity=true and leave
			// this activity open beneath them.
			intent.putExtra("isFromStartGuideActivity", true);
			intent.setClass(this, MineLoginActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_qq_login:{
			loginHelper.startJsonAuth();
			break;
		}
		case R.id.tv_register:{
			intent = new Intent();
			intent.putExtra("isFromStartGuideActivity", true);
			intent.setClass(this, MineRegisterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_browsing:{
			// Browsing logs a stat event, then opens InitActivity2 and finishes, so Back does not
			// return to the guide.
			Map<String, String> args = new HashMap<String, String>();
			args.put("行为", "引导页-随便逛逛");
			StatReporter.reportStat(this, "cmd_stat_count",
					"center_loginregis", args, 0);
			intent = new Intent();
			intent.putExtra("isFromStartGuideActivity", true);
			intent.setClass(this, InitActivity2.class);
			startActivity(intent);
			finish();
			break;
		}
		default:
			break;
		}
	}
}
