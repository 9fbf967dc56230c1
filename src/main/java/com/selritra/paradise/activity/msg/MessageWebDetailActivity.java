/*
 * Opens a message in a WebView with JavaScript enabled and treats the message's content text as
 * the address to load. The MessageInfo comes from the "msg" intent extra, which has to be present
 * before loadPage runs.
 */
package com.selritra.paradise.activity.msg;

import android.os.Bundle;
import android.webkit.WebView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.model.MessageInfo;

public class MessageWebDetailActivity extends BaseActivity {
	private WebView webView;
	
	private MessageInfo message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail_web);
		
		message = (MessageInfo) getIntent().getExtras().getSerializable("msg");
		
		initViews();
		initListeners();
		
		loadPage();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.msgView);
	}
	
	private void initListeners() {
		
	}
	
	private void loadPage() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(message.getMsgContent());
	}
}
