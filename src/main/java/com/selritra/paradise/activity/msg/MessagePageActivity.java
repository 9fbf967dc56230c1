/*
 * Lists the stored messages from HistoryStore and opens the one tapped. The list is rebuilt with a
 * new adapter on every resume and on every activity result, so read flags changed on other screens
 * show when the user returns. A tap on a type-16 message opens it in ShowAdWebActivity, and any
 * other type goes to Navigator.openDetailByType. After either, an unread message is marked read in
 * the store.
 */
package com.selritra.paradise.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.adapter.message.MessageAdapter;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.MessageInfo;
import com.selritra.paradise.util.HistoryStore;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ToastUtil;

import java.util.List;

public class MessagePageActivity extends BaseActivity {
	private ImageButton backButton;
	
	private ListView listView;

	private List<MessageInfo> messages;
	private MessageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_msg_list);
		initViews();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadMessages();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		listView = (ListView) findViewById(R.id.msgList);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		listView.setOnItemClickListener(new PageItemClickListener());
	}

	private void loadMessages() {
		// The messages are reloaded every time rather than kept, so an empty store shows the toast
		// again on each resume.
		messages = HistoryStore.getAllHistory(this);
		if (messages.size() == 0) {
			ToastUtil.showToast(MessagePageActivity.this, "亲，还没有消息呢");
		}
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadMessages();
	}
	
private class PageItemClickListener implements AdapterView.OnItemClickListener
{

	/**
	 * position indexes messages directly, because that same list was handed to the adapter in
	 * loadMessages.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageInfo info = messages.get(position);
		if (info.getMsgType() == 16) {
			Intent intent = new Intent();
			// Concatenating with "" turns a null URL into the text "null" instead of throwing.
			// Without a "?", the query "?fromApp=true" is appended, so "a/b" becomes
			// "a/b?fromApp=true".
			String url = info.getMsgUrl() + "";
			if (url.indexOf("?") == -1)
				url = url + "?fromApp=true";
			AdInfo adInfo = new AdInfo();
			adInfo.setAdTitle(info.getMsgTitle() + "");
			adInfo.setAdMsg(info.getMsgContent() + "");
			adInfo.setAdOtherUrl(url);
			// The URL is cut at the first "?", which the step above guarantees is present. Both
			// "a/b?fromApp=true" and "a/b?x=1" share as "a/b".
			String url2 = url.substring(0, url.indexOf("?"));
			adInfo.setAdShareUrl(url2);
			intent.putExtra("info", adInfo);
			intent.putExtra("url", url);
			intent.putExtra("title", info.getMsgTitle());
			intent.setClass(MessagePageActivity.this, ShowAdWebActivity.class);
			startActivity(intent);
		} else
			Navigator.openDetailByType(MessagePageActivity.this,
					info.getMsgType(), info.getMsgId(), info.getMsgUrl());
		// The read mark comes after the next screen is started. The in-memory item is updated as
		// well, so the current list matches the store before the next reload.
		if (info.getMsgFlag() == 0) {
			info.setMsgFlag(1);
			HistoryStore.deleteHistory(MessagePageActivity.this, info);

		}
	}
	
}

}
