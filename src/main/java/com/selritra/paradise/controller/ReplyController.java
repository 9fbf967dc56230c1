/*
 * Drives a reply thread screen: it lists the replies under one reply_talk_id page by page, posts
 * new replies to a talk, and manages the emoji panel and keyboard around the input box.
 * loadReplies stores the two ids and restarts paging, and every later page fetch and send reads
 * those ids. Pages are requested with code 10025 and appended to replyList. A send uses code
 * 10024, and its response reloads the thread from the first page. Pull-to-refresh restarts paging,
 * and the footer row marks a next-page fetch in progress.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.clan.ClanRecomentActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.adapter.clan.ClanRecomentAdapter;
import com.selritra.paradise.model.ScheduleSlot;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.ForumParser;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ListViewForScrollView;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;
import java.util.List;

/***
 * 显示评论列表
 */
public class ReplyController implements Handler.Callback, View.OnClickListener{
	private RelativeLayout emojiLayout;
	private ZXHListFooterView footerView;
	private PullToRefreshScrollView scrollView = null;
	private Button sendButton;
	private Button photoButton;
	private ImageButton faceButton;
	private ImageButton backButton;
	private InputMethodManager inputMethodManager;
	private Handler handler;
	
	private ClanRecomentAdapter adapter;
	private ListViewForScrollView listView;
	private ClanRecomentActivity activity;

	public EmojiconEditText contentEdit;
	
	/**
	 * Reply whose thread is listed. It is set by loadReplies and returned to the caller on going
	 * back.
	 */
	private int replyTalkId ;
	private int talkId;
	/**
	 * Rows per request; the start offset is pageIndex times this.
	 */
	private int pageSize = 15;
	private int pageIndex = 0 ;
	private List<ScheduleSlot> replyList = new ArrayList<ScheduleSlot>();
	
	public ReplyController(ClanRecomentActivity activity) {
		this.activity = activity;
		listView = (ListViewForScrollView) activity.findViewById(R.id.listView_recoment);
		scrollView=(PullToRefreshScrollView) activity.findViewById(R.id.pull_refresh_scrollview_recoment);
		sendButton = (Button) activity.findViewById(R.id.btn_send);
		photoButton=(Button) activity.findViewById(R.id.btn_photo);
		photoButton.setVisibility(View.GONE);
		faceButton=(ImageButton) activity.findViewById(R.id.imgbtn_face);
		emojiLayout=(RelativeLayout) activity.findViewById(R.id.emojicons);
		contentEdit = (EmojiconEditText)activity.findViewById(R.id.ext_send_content);
		backButton=(ImageButton) activity.findViewById(R.id.imgbtn_goback);
		inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		footerView = new ZXHListFooterView(activity);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		handler = new Handler(this);
		bindListeners();	
		initAdapter();
		bindListeners();
		
	}

	private void bindListeners(){
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
			}
		});
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing and zeroing before the request makes the next response the first page
				// of a fresh list.
				replyList.clear();
				pageIndex = 0;
				requestReplies();
			}
		});
		scrollView.a(new PullToRefreshScrollView.b() {
			@Override
			public void a() {
				// The footer is hidden again only in handleMessage. While it shows, a fetch is
				// pending and further triggers send nothing.
				if(!footerView.isShown()){
					footerView.setVisibility(View.VISIBLE);
					requestReplies();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row has no reply behind it.
				if (position >= adapter.getCount()) {
					return;
				}
				ScheduleSlot reply = adapter.getItemAt(position);
				// The text goes after whatever was already typed, prefixed with the tapped reply's
				// title.
				contentEdit.append("回复"+reply.getTitle()+" : ");
			}
		});
	}
	private void initAdapter(){
		adapter = new ClanRecomentAdapter(activity);
		listView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			// RESULT_OK with the reply's id is set before going back, as the back key does, so the
			// caller reloads this reply's thread.
			Intent intent = new Intent();
			intent.putExtra("topic_reply_id", replyTalkId);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.onBackPressed();
			break;
		case R.id.btn_send: // 发送消息
			// Only a logged-in user may send. Otherwise the login screen opens and the typed text
			// is kept.
			if(UserPrefs.isLoggedIn(activity)){
				String content = contentEdit.getText().toString();
				// Empty input shows a prompt and returns without sending. The field is cleared
				// only once a send goes ahead.
				if(content == null || "".equals(content)){
					Toast.makeText(activity, "请输入内容", 800).show();
					return;
				}
				contentEdit.setText("");
				sendReply(content);
			}else{
				Toast.makeText(activity, "请您先登录", 800).show();
				activity.startActivity(new Intent(activity,MineLoginActivity.class));
			}
			
			break;
		case R.id.imgbtn_face: // 显示或隐藏图标按钮页
			// The keyboard is hidden before the emoji panel toggles, and the face button's
			// selected state mirrors whether the panel is showing.
			inputMethodManager
					.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			if (emojiLayout.isShown()) {
				faceButton.setSelected(false);
				emojiLayout.setVisibility(View.GONE);
			} else {
				faceButton.setSelected(true);
				emojiLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ext_send_content:
			emojiLayout.setVisibility(View.GONE);
			faceButton.setSelected(false);
			break;
		case R.id.imgbtn_clear:
			contentEdit.setText("");
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message first ends the pull-to-refresh and hides the footer, whatever its code.
		// This also releases the next-page guard.
		scrollView.onRefreshComplete();
		footerView.setVisibility(View.GONE);
		switch (msg.what) {
		case 10025:
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object result) {
					// This local holds only the parsed page and hides the field of the same name;
					// appendReplies merges it into the field.
					ArrayList<ScheduleSlot> replyList = ForumParser.parseReplyComments(result);
					if(replyList.size()>0){
						appendReplies(replyList);
						// pageIndex advances only for a non-empty page. An empty one leaves the
						// offset, so a later fetch asks for the same range again.
						pageIndex++;
					}else{
						showNoMoreData();
					}
				}
			});
			break;
		case 10024:
			// The send response itself is not read: any message with this code reloads the thread
			// from the first page with the stored ids.
			loadReplies(replyTalkId,talkId);
			break;
		case 4004:
			ToastUtil.showLongToast(activity, "用户在其他设备已登录，请重新登录");
			activity.startActivity(new Intent(activity, MineLoginActivity.class));
			break;
		default:
			break;
		}
		
		return false;
	}

	/**
	 * Adds the page to the running list and hands the whole list back to the adapter before
	 * redrawing.
	 */
	protected void appendReplies(ArrayList<ScheduleSlot> replys) {
		replyList.addAll(replys);
		adapter.setItems(replyList);
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * Starts a thread: clears the list, resets the offset to zero and stores both ids, which later
	 * sends and page fetches read.
	 */
	public void loadReplies(int replyTalkId,int talkId){
		
		replyList.clear();
		pageIndex = 0;
		this.replyTalkId = replyTalkId;
		this.talkId = talkId;
		requestReplies();
	}
	protected void showNoMoreData() {
		ToastUtil.showLongToast(activity, "没有更多数据！");
	}

	private void requestReplies(){
		HttpRequest request = new HttpRequest();
		request.setMethod("reply_talk_list_down");
		request.setByPath("reply_talk_id", new Node("reply_talk_id",replyTalkId));
		// For example, pageIndex 2 asks for 15 rows starting at 30.
		request.setByPath("start_num", new Node("start_num", pageIndex*pageSize));
		request.setByPath("get_num", new Node("get_num",pageSize));
		RequestSender.send(10025, request, handler);
	}
	
	/**
	 * Posts to talkId as a reply under replyTalkId; the 10024 answer triggers the reload in
	 * handleMessage.
	 */
	private void sendReply(String replyContent){
		HttpRequest request = new HttpRequest();
		request.setMethod("reply_talk_add");
		request.setByPath("talk_id", new Node("talk_id",talkId));
		request.setByPath("reply_talk_id", new Node("reply_talk_id",replyTalkId));
		request.setByPath("reply_content", new Node("reply_content", replyContent));
		RequestSender.send(10024, request, handler);
	}
}
