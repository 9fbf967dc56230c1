/*
 * Shows the grade types passed in by the caller next to a review list, under a title built from
 * the channel name and count. A logged-in user can open RelCommentActivity from here to review the
 * channel; a logged-out user is sent to the login screen instead. The review list is reloaded in
 * every onResume, so coming back from the comment screen refreshes it.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.controller.ReviewListPresenter;
import com.selritra.paradise.controller.TypeGridHelper;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.model.LabelEntry;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import java.util.List;

public class GradeContentListActivity extends LoadingBaseActivity implements View.OnClickListener {
	private TypeGridHelper adapter;

	private List<LabelEntry> gradeItems;
	private String count;
	private TextView titleView;
	private ImageButton backButton;
	private String channelTitle;
	private ReviewListPresenter helper;
	private ContentBundle channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.grade_listview_layout_new);
		// The casts assume the caller put a List of LabelEntry under "listType" and a
		// ContentBundle under "channel"; channel is read right away, so it must be present.
		gradeItems = (List<LabelEntry>) getIntent().getSerializableExtra("listType");
		count = getIntent().getStringExtra("count");
		channel = (ContentBundle) getIntent().getSerializableExtra("channel");
		// The first tag decides the title: name "1" selects the user name and any other value the
		// second title. With no tags channelTitle stays null, and string concatenation then prints
		// it as "null".
		if (channel.getTags2() != null && channel.getTags2().size() > 0) {
			if (channel.getTags2().get(0).getName().equals("1")) {
				channelTitle = channel.getUserName();
			} else {
				channelTitle = channel.getTitle2();
			}
		}
		initViews();
		initTitle();

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		findViewById(R.id.ll_comment).setOnClickListener(this);
		helper = new ReviewListPresenter(this, true);
		adapter = new TypeGridHelper(this);
		loadItems();
	}

	@Override
	public void loadData() {
	}

	protected void loadItems() {
		adapter.showTypes(gradeItems);
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper.refresh();

	}

	private void initTitle() {
		// Example: channelTitle "Lake" and count "12" give the title "Lake12)".
		titleView.setText(channelTitle + "" + count + ")");
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.ll_comment:
			// The channel's real name is passed as "channelId", which RelCommentActivity sends as
			// info_search when it loads its label config.
			if (UserPrefs.isLoggedIn(GradeContentListActivity.this)) {
				Intent relCommentIntent = new Intent(this, RelCommentActivity.class);
				relCommentIntent.putExtra("title", channel.getUserName() + "");
				relCommentIntent.putExtra("channelId", channel.getRealName());
				startActivity(relCommentIntent);
			} else {
				ToastUtil.showToast(GradeContentListActivity.this, "亲,登录后才可点评哦!");
				startActivity(new Intent(GradeContentListActivity.this, MineLoginActivity.class));
			}
			break;

		}

	}

}
