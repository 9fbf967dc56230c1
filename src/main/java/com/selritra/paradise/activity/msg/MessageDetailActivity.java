/*
 * Shows one message passed in the "msg" intent extra as title, content and push date, then marks
 * it read. onCreate reads the extra, binds the views and their listeners, fills the views and
 * marks the message read, in that order. The back button and the system back key both close this
 * screen and start the message list again.
 */
package com.selritra.paradise.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.model.MessageInfo;
import com.selritra.paradise.util.HistoryStore;

public class MessageDetailActivity extends BaseActivity {
	private TextView titleView, contentView, dateView;
	private ImageButton backButton;

	private MessageInfo message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);

		// getExtras() is read without a check, so the intent has to carry a bundle holding a
		// MessageInfo under "msg".
		message = (MessageInfo) getIntent().getExtras().getSerializable("msg");
		
		bindViews();
		setListeners();

		fillViews();

		markRead();
	}

	/**
	 * Only a message with flag 0 changes: its flag becomes 1 and the updated object is passed to
	 * HistoryStore.deleteHistory. A flag of 1 or any other value is left alone.
	 */
	private void markRead() {
		if (message.getMsgFlag() == 0)
		{
			message.setMsgFlag(1);
			HistoryStore.deleteHistory(this, message);			
		}
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		dateView = (TextView) findViewById(R.id.date);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				openMessageList();
				}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openMessageList();
	}

	private void openMessageList() {
		startActivity(new Intent(this, MessagePageActivity.class));
	}
	
	private void fillViews() {
		titleView.setText(message.getMsgTitle());
		contentView.setText(message.getMsgContent());
		dateView.setText(message.getPushDate());
	}
}
