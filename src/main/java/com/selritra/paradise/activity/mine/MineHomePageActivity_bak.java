/*
 * Builds the "mine" home screen inside the loading frame of LoadingBaseActivity. onCreate inflates
 * the layout, binds the header, profile, counter and bottom views, runs initData, then calls
 * showContent. onClick sends the login tap to MineLoginActivity for a result, and sends the
 * avatar, follow, order and collect taps through Navigator. When the login screen closes with
 * result code 10001, onActivityResult builds a PrefsStore over "userinfo.prefs".
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.util.Navigator;

/**
 * 我-首页
 */
public class MineHomePageActivity_bak extends
		LoadingBaseActivity implements
		View.OnClickListener {

	//header部分
	private ImageButton goBackButton;
	private Button settingButton;
	private Button loginButton;
	private Button followButton;

	private ImageView backgroundImage;
	private ImageView avatarImage;

	private TextView nameText;
	private TextView signatureText;
	private TextView levelText;
	private TextView babyClassText;
	private TextView scoreText;
	private TextView distanceText;

	private TextView bangCountText;
	private TextView regardCountText;
	private TextView fansCountText;
	private TextView orderCountText;
	private TextView collectCountText;

	private LinearLayout bangLayout;
	private LinearLayout regardLayout;
	private LinearLayout fansLayout;
	private LinearLayout orderLayout;
	private LinearLayout collectLayout;

	//底部
	private TextView topicCountText;
	private TextView picCountText;
	private TextView allTopicTv;
	private TextView allPicTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated first, because every findViewById in initViews looks its id
		// up in this content. showContent comes last, after the views are bound.
		inflateLoadingContent(R.layout.mine_center_layout);
		initViews();
		initData();
		showContent();
	}
	
	private void initViews(){
		
		goBackButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		settingButton = (Button) findViewById(R.id.btn_setting);
		// The layout's header has both a back button and a settings button. This screen hides the
		// back button and shows the settings button in its place.
		goBackButton.setVisibility(View.GONE);
		settingButton.setVisibility(View.VISIBLE);
		settingButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		followButton = (Button) findViewById(R.id.guang_zhu_btn);
		
		backgroundImage = (ImageView) findViewById(R.id.iv_mbackground);
		
		avatarImage = (ImageView) findViewById(R.id.iv_touxiang);
		// Tapping the avatar opens the mine-center screen through Navigator (see onClick).
		avatarImage.setOnClickListener(this);
		
		nameText = (TextView) findViewById(R.id.mname_tv);
		signatureText = (TextView) findViewById(R.id.sig_tv);
		levelText = (TextView) findViewById(R.id.lv_tv);
		babyClassText = (TextView) findViewById(R.id.babyclass_tv);
		scoreText = (TextView) findViewById(R.id.score_tv);
		distanceText = (TextView) findViewById(R.id.juLi_tv);
		
		bangCountText = (TextView) findViewById(R.id.bang_count_tv);
		regardCountText = (TextView) findViewById(R.id.regard_count_tv);
		fansCountText = (TextView) findViewById(R.id.fans_count_tv);
		orderCountText = (TextView) findViewById(R.id.order_count_tv);
		collectCountText = (TextView) findViewById(R.id.collect_count_tv);
		
		bangLayout = (LinearLayout) findViewById(R.id.wo_de_bang_ll);
		// Each counter block is a LinearLayout that wraps its count TextView, so a tap anywhere on
		// the block reaches onClick with the layout's id, not the text's id.
		bangLayout.setOnClickListener(this);
		regardLayout = (LinearLayout) findViewById(R.id.wo_regard_ll);
		regardLayout.setOnClickListener(this);
		fansLayout = (LinearLayout) findViewById(R.id.wo_fans_ll);
		fansLayout.setOnClickListener(this);
		orderLayout = (LinearLayout) findViewById(R.id.wo_order_ll);
		orderLayout.setOnClickListener(this);
		collectLayout = (LinearLayout) findViewById(R.id.wo_collect_ll);
		collectLayout.setOnClickListener(this);
		
		topicCountText = (TextView) findViewById(R.id.topic_count_tv);
		picCountText = (TextView) findViewById(R.id.pic_count_tv);
		
		allTopicTv = (TextView) findViewById(R.id.all_topic_tv);
		allTopicTv.setOnClickListener(this);
		allPicTv = (TextView) findViewById(R.id.all_pic_tv);
		allPicTv.setOnClickListener(this);
		
	}
	
	private void initData(){
		
		
	}

	@Override
	public void loadData() {
		
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			// 10001 is the request code here, but onActivityResult tests the result code.
			// MineLoginActivity sets result 10001 only on a successful login when the app is not
			// yet initialized and the screen was not opened from the start guide.
			startActivityForResult(new Intent(MineHomePageActivity_bak.this,
					MineLoginActivity.class), 10001);
			break;
		case R.id.iv_touxiang:
			Navigator.startMineCenterActivity(this);
			break;
		case R.id.wo_regard_ll://我关注的
			Navigator.startFollowListActivity(this);
			break;
		case R.id.wo_order_ll://我的订单
			Navigator.startMineOrderActivity(this);
			break;
		case R.id.wo_collect_ll://我的收藏
			Navigator.startCollectActivity(this);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is compared, not the request code. For example, a login that ends with
		// setResult(10001) arrives here as resultCode 10001 and takes this branch. A back press
		// arrives with the default result and is ignored.
		if (10001 == resultCode) {
			new PrefsStore(this, "userinfo.prefs");
		}
	}
	
}
