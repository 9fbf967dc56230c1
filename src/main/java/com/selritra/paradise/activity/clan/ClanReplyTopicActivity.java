/*
 * Lets the user write a reply to the topic given by the "topic_id" intent extra, attach photos
 * through a grid adapter, and submit both in one request. onCreate reads the id, binds the views,
 * then attaches the adapter. The reply button checks the text and calls submitReply, which builds
 * an HttpRequest with the text fields plus one "photo_info" child and one upload part per selected
 * bitmap, then hands it to AppServiceManager. The response reaches onEvent, and a zero response
 * code closes the screen with RESULT_OK. Photo-picker results are passed to the adapter from
 * onActivityResult.
 */
package com.selritra.paradise.activity.clan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.common.ImageGridAdapter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.ObjectSerializer;
import com.selritra.paradise.util.ToastUtil;

public class ClanReplyTopicActivity extends BaseActivity implements View.OnClickListener{

	public final String TAG = ClanReplyTopicActivity.class.getSimpleName();
	private ImageButton backButton;
	private Button replyButton;
	private EditText contentEdit;
	private GridView photoGrid;
	private ImageGridAdapter photoAdapter;
	/**
	 * Defaults to 0 when the launching intent has no "topic_id" extra; it is sent to the server as
	 * "talk_id".
	 */
	private int topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_clan_topic_reply);		
		topicId = getIntent().getIntExtra("topic_id", 0);
		// bindViews must run before initPhotoGrid, because initPhotoGrid sets the adapter on photoGrid.
		bindViews();
		initPhotoGrid();
	}

	private void initPhotoGrid(){
		// The adapter holds the selected bitmaps, and submitReply later reads them back through
		// getBitmaps().
		photoAdapter = new ImageGridAdapter(3, this);
		photoGrid.setAdapter(photoAdapter);
	}


	private void bindViews(){
		replyButton = (Button)findViewById(R.id.btn_reply);
		backButton = (ImageButton)findViewById(R.id.imgbtn_goback);
		photoGrid = (GridView)findViewById(R.id.grid_photos);
		contentEdit = (EditText)findViewById(R.id.et_topic_reply_content);
		replyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void submitReply(String content){
		// The whole request, including compression of every bitmap, is built here on the thread
		// that called onClick, before anything is sent.
		showProgressWithMessage(getString(R.string.loading_submit));
		HttpRequest request = new HttpRequest();
		request.setMethod("reply_talk_add");
		request.setByPath("talk_id", new Node("talk_id", topicId));
		request.setByPath("reply_content", new Node("reply_content", content));
		// Each bitmap yields two linked pieces: a photo_info child named after the current
		// millisecond timestamp, and a body part built from the same timestamp, so the name and
		// the uploaded bytes share one key. With no photos the loop is skipped and only the text
		// fields are sent.
		for (int i = 0; i < photoAdapter.getBitmaps().size(); i++) {
			byte[] photoBytes = BitmapUtil.compress(photoAdapter.getBitmaps().get(i), BitmapUtil.COMPRESS_FORMAT);
			long timestamp = System.currentTimeMillis();
			ParentNode photo = new ParentNode("photo_info");
			photo.addChild(new Node("photo_name", timestamp + ".jpg"));
			request.addChild(photo);
			request.appendBody(ObjectSerializer.buildUploadPart(photoBytes, timestamp));
		}
		// The request travels wrapped in a ReplyTopicEvent, the same event type that onEvent below
		// handles.
		AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ReplyTopicEvent(request)));
	}

	/**
	 * The payload goes through the base class's handleResponse. Only a success whose code is 0
	 * sets RESULT_OK and closes the screen, so a non-zero code leaves the user on this screen with
	 * the text intact.
	 */
	public void onEvent(AppEvent.ReplyTopicEvent extra){
		handleResponse(extra.getExtra(), new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				ApiResponse response = (ApiResponse)data;
				if(response.getCode() == 0){
					Intent it = new Intent();
					// The result intent carries no extras; the caller sees only RESULT_OK.
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is handed to the photo adapter.
		photoAdapter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_reply:
			String content = contentEdit.getText().toString();			
			// Only an exactly empty string is rejected and sends nothing; text made only of spaces
			// passes and is submitted.
			if(content==null||"".equals(content)){
				ToastUtil.showToast(this, "内容不能为空！");
				break;
			}
			submitReply(content);
			break;
		case R.id.imgbtn_goback:
			onBackPressed();
			break;

		}
	}
}
