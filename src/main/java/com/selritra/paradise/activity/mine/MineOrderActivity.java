/*
 * Shows the user's orders as two tabs, reservation and enrollment, whose fragments share the
 * R.id.content container. switchTab resets both tab styles, opens a new transaction, hides
 * whichever fragments exist, highlights the chosen tab, then either adds that tab's fragment the
 * first time under its tag or shows it again, and commits. onCreate first looks both fragments up
 * by tag, so fragments the FragmentManager restored are reused rather than added a second time.
 * The delete button switches the enrollment fragment's select mode.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;

/**
 * 我-订单，包括activity_mine_order，有两个 fragment，一个是
 * 预约订单（ReservaOrderFragment ），一个是消费订单（EnrollOrderFragment）
 */
public class MineOrderActivity extends BaseActivity implements
		View.OnClickListener, EnrollOrderFragment.OrderListListener {

	private ImageButton goBackButton;
	private ImageButton deleteButton;

	private TextView enrollText;
	private TextView reservaText;
	private Button enrollButton;
	private Button reservaButton;

	/**
	 * Holds only the most recent transaction. A committed FragmentTransaction cannot be reused, so
	 * switchTab begins a new one on each call.
	 */
	private FragmentTransaction transaction;

	private EnrollOrderFragment enrollFragment;
	private ReservaOrderFragment reservaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_mine_order);
		initViews();
		// The tags must match those used in switchTab ("reserva", "enroll"). After recreation
		// these lookups return the restored fragments, and switchTab then shows them instead of
		// stacking new copies on R.id.content.
		reservaFragment = (ReservaOrderFragment) getSupportFragmentManager().findFragmentByTag("reserva");
		enrollFragment = (EnrollOrderFragment) getSupportFragmentManager().findFragmentByTag("enroll");
		// This runs after initViews because switchTab uses the buttons and indicators. The reserva
		// tab is the default.
		switchTab(R.id.btn_reserva);
	}

	private void initViews() {

		goBackButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		goBackButton.setOnClickListener(this);

		reservaButton = (Button) findViewById(R.id.btn_reserva);
		enrollButton = (Button) findViewById(R.id.btn_enroll);
		reservaButton.setOnClickListener(this);
		enrollButton.setOnClickListener(this);

		reservaText = (TextView) findViewById(R.id.tv_reserva);
		enrollText = (TextView) findViewById(R.id.tv_enroll);

		deleteButton = (ImageButton) findViewById(R.id.imgbtn_delete);
		deleteButton.setOnClickListener(this);
	}

	// 切换tab
	private void switchTab(int tabId) {
		// Both tabs go back to gray with no indicator, and then only the chosen tab is turned
		// orange below.
		resetTabs();
		transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments are hidden before the chosen one is shown, so only one is visible in the
		// shared container at a time.
		hideFragments(transaction);//隐藏碎片
		switch (tabId) {
		case R.id.btn_reserva:
			reservaButton.setTextColor(getResources().getColor(R.color.orange));
			reservaText.setBackgroundColor(getResources().getColor(
					R.color.orange));
			if (reservaFragment == null) { // 初始化fragment
				reservaFragment = new ReservaOrderFragment();
				// On the first open the fragment is added with a tag. From then on it is kept and
				// only shown or hidden.
				transaction.add(R.id.content, reservaFragment, "reserva");
			} else {// 初始化过了
				transaction.show(reservaFragment);
			}
			break;
		case R.id.btn_enroll:
			enrollButton.setTextColor(getResources().getColor(R.color.orange));
			enrollText.setBackgroundColor(getResources().getColor(
					R.color.orange));
			if (enrollFragment == null) {
				enrollFragment = new EnrollOrderFragment();
				transaction.add(R.id.content, enrollFragment, "enroll");
			} else {
				transaction.show(enrollFragment);
			}
			break;
		}
		// Switching tabs only adds, shows and hides fragments; none is removed or replaced.
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Each fragment is created on its first selection, so either field may still be null here.
		if (enrollFragment != null) {
			transaction.hide(enrollFragment);

		}
		if (reservaFragment != null) {
			transaction.hide(reservaFragment);
		}
	}

	private void resetTabs() {
		reservaText.setBackgroundColor(Color.TRANSPARENT);
		reservaButton.setTextColor(getResources().getColor(
				R.color.reserva_gray2_color));

		enrollText.setBackgroundColor(Color.TRANSPARENT);
		enrollButton.setTextColor(getResources().getColor(
				R.color.reserva_gray2_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.imgbtn_delete:
			// Only the enrollment list has a select (delete) mode; reservation rows have no
			// delete button.
			if (enrollFragment != null) {
				enrollFragment.toggleSelectMode();
			}
			break;
		case R.id.btn_reserva:
			switchTab(R.id.btn_reserva);
			break;
		case R.id.btn_enroll:
			switchTab(R.id.btn_enroll);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
