/*
 * Shows one topic, chosen by the "topic_id" extra with an optional "htmlInfo" string, and hands
 * almost all of the work to a TopicContentPresenter created in onCreate. The activity acts as a
 * router: activity results, emoji picks, and bus events for uploads and replies are each passed to
 * the presenter or to its photo adapter. The presenter is assigned in onCreate and released when
 * the window detaches, and the forwarding methods use it between those two points.
 */
package com.selritra.paradise.activity.clan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rockerhieu.emojicon.Emojicon;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.controller.TopicContentPresenter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.util.ToastUtil;

public class ClanTopicContentActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{	

	public final String TAG = ClanTopicContentActivity.class.getSimpleName();
	/**
	 * Stays null until onCreate runs; every forwarding method below dereferences it.
	 */
	public TopicContentPresenter presenter = null;
	public static String topicIdExtra = "topic_id";
	private int topicId;
	private String htmlInfo;
	/**
	 * Starts at 0 and becomes 1 after request code 273 returns RESULT_OK; this class never resets
	 * it.
	 */
	public int needRefresh =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_clan_topic_content);		
		topicId = getIntent().getIntExtra(topicIdExtra, 0);
		htmlInfo = getIntent().getStringExtra("htmlInfo");
		initPresenter();
	}

	private void initPresenter(){
		presenter = new TopicContentPresenter(this);
		presenter.openTopic(topicId, htmlInfo);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When a Sina SSO handler exists, it sees every result before the request-code switch,
		// whatever the code.
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}

		switch(requestCode){
		case 272:
			// a reply was posted
			if(resultCode != RESULT_OK)
				return;
			// Reloads replies for the id the reply screen returned; a missing extra gives 0.
			int id = data.getIntExtra("topic_reply_id", 0);
			presenter.loadRepliesFor(id);
			break;
		case 273:
			// the topic changed, reload it
			if(resultCode != RESULT_OK)
				return;
			presenter.refreshTopic();
			needRefresh =1;
			break;
		// Any other request code is passed to the presenter's photo adapter.
		default:
			presenter.photoAdapter.onActivityResult(requestCode, resultCode, data);
			break;
				
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the presenter's reply field.
		EmojiconsFragment.input(presenter.contentEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View view) {
	}
	public void onEvent(AppEvent.SucUploadMomentEvent extra){
		// Once an upload reports success, the presenter sends the reply together with the uploaded
		// photos.
		presenter.sendReplyWithPhotos(extra);		
	}
	
	public void onEventMainThread(AppEvent.UploadEvent extra){
		// An upload failure closes the progress dialog and shows a failure toast; the presenter is
		// not told.
		dismissProgress();
		ToastUtil.showToast(this, R.string.upload_file_fail);
	}

	public void onEventMainThread(AppEvent.ReplyTopicEvent extra){
		presenter.onReplyTopicEvent(extra);
	}
	
	@Override
	public void handleReqStatusEvent(BaseEvent extra){
		super.handleReqStatusEvent(extra);
	}	
	
	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Releases the presenter when the window detaches, the counterpart of its creation in
		// onCreate.
		presenter.release();
	}

}
