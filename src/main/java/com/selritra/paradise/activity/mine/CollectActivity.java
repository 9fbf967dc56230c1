/*
 * Hosts four favourites tabs (channel, course, org, topic), each backed by a fragment placed in
 * R.id.content. onCreate looks the fragments up by tag, so any the FragmentManager has restored
 * are reused, then opens the channel tab. showTab resets every tab's colours, hides every existing
 * fragment and highlights the chosen tab. It then adds that tab's fragment on first use or shows
 * the existing one, all in one committed transaction.
 */
package com.selritra.paradise.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

	private Button courseButton;
	private Button channelButton;
	private Button orgButton;
	private Button topicButton;
	private TextView courseText;
	private TextView channelText;
	private TextView orgText;
	private TextView topicText;
	private ImageButton backButton;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private CollectTopicFragment topicFragment;
	private CollectChannelFragment channelFragment;
	private CollectOrgFragment orgFragment;
	private CollectCourseFragment courseFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_mine_collect);
		initViews();
		
		fragmentManager = getSupportFragmentManager();
		// These tags must match the ones used in showTab's add calls. Otherwise a recreated
		// activity would add a second copy of a fragment on top of the restored one.
		channelFragment = (CollectChannelFragment) fragmentManager.findFragmentByTag("channel");
		courseFragment = (CollectCourseFragment) fragmentManager.findFragmentByTag("course");
		orgFragment = (CollectOrgFragment) fragmentManager.findFragmentByTag("org");
		topicFragment = (CollectTopicFragment) fragmentManager.findFragmentByTag("topic");
		showTab(R.id.btn_channel);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		
		courseButton = (Button) findViewById(R.id.btn_course);
		channelButton = (Button) findViewById(R.id.btn_channel);
		orgButton = (Button) findViewById(R.id.btn_org);
		topicButton = (Button) findViewById(R.id.btn_topic);
		channelButton.setOnClickListener(this);
		courseButton.setOnClickListener(this);
		orgButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		
		channelText = (TextView) findViewById(R.id.tv_channel);
		courseText = (TextView) findViewById(R.id.tv_course);
		orgText = (TextView) findViewById(R.id.tv_org);
		topicText = (TextView) findViewById(R.id.tv_topic);
	}
	
	/**
	 * Takes a button id, not a position. Starting with no fragments, showTab(btn_channel) adds the
	 * channel fragment; showTab(btn_course) then hides it and adds the course fragment;
	 * showTab(btn_channel) again hides course and only shows channel. Each fragment is therefore
	 * created at most once per activity instance. An id with no matching case hides everything and
	 * shows nothing.
	 */
	private void showTab(int index) {
		resetTabColors();
		transaction = fragmentManager.beginTransaction();
		// Hiding all of them first leaves only the fragment shown below visible.
		hideFragments(transaction);
		switch (index) {
		case R.id.btn_channel:
			highlightTab(channelButton, channelText);
			if (channelFragment == null) {
				channelFragment = new CollectChannelFragment();
				transaction.add(R.id.content, channelFragment, "channel");
			} else {
				transaction.show(channelFragment);
			}
			break;
		case R.id.btn_course:
			highlightTab(courseButton, courseText);
			if (courseFragment == null) {
				courseFragment = new CollectCourseFragment();
				transaction.add(R.id.content, courseFragment, "course");
			} else {
				transaction.show(courseFragment);
			}
			break;
		case R.id.btn_org:
			highlightTab(orgButton, orgText);
			if (orgFragment == null) {
				orgFragment = new CollectOrgFragment();
				transaction.add(R.id.content, orgFragment, "org");
			} else {
				transaction.show(orgFragment);
			}
			break;
		case R.id.btn_topic:
			highlightTab(topicButton, topicText);
			if (topicFragment == null) {
				topicFragment = new CollectTopicFragment();
				transaction.add(R.id.content, topicFragment, "topic");
			} else {
				transaction.show(topicFragment);
			}
			break;
		}
		transaction.commit();
	}
	
	/**
	 * Skips fragments that have not been created or restored yet.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (topicFragment != null)
			transaction.hide(topicFragment);
		if (channelFragment != null)
			transaction.hide(channelFragment);
		if (courseFragment != null)
			transaction.hide(courseFragment);
		if (orgFragment != null)
			transaction.hide(orgFragment);
	}

	/**
	 * Sets every tab to grey text and a transparent text-view background before highlightTab marks
	 * one tab in orange.
	 */
	private void resetTabColors() {
		courseButton.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		channelButton.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		orgButton.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		topicButton.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		
		channelText.setBackgroundColor(Color.TRANSPARENT);
		courseText.setBackgroundColor(Color.TRANSPARENT);
		orgText.setBackgroundColor(Color.TRANSPARENT);
		topicText.setBackgroundColor(Color.TRANSPARENT);
	}

	private void highlightTab(Button button,TextView textView) {
		button.setTextColor(getResources().getColor(R.color.orange));
		textView.setBackgroundColor(getResources().getColor(R.color.orange));
	}

	@Override
	public void onClick(View v) {
		// Each tab button passes its own id to showTab. Tapping the current tab hides its fragment
		// and shows it again in the same transaction.
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_channel:
			showTab(R.id.btn_channel);
			break;
		case R.id.btn_course:
			showTab(R.id.btn_course);
			break;
		case R.id.btn_org:
			showTab(R.id.btn_org);
			break;
		case R.id.btn_topic:
			showTab(R.id.btn_topic);
			break;
		default:
			break;
		}
	}
	
}
