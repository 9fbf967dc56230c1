/*
 * Drives a topic detail screen. It loads the topic body into a WebView, asks the server for topic
 * info and, once that first answer arrives, pages replies ten at a time into a list inside a
 * pull-to-refresh scroll view. Each network request goes through RequestSender with a numeric
 * code, and its result comes back to handleMessage on one shared Handler, which dispatches on that
 * code and updates shared state such as pageIndex, refreshing, praised and favorited. Praise and
 * favorite toggles change local state first and then send collect_modify. A reply is posted
 * directly, or its photos are uploaded through a service command first, after which
 * sendReplyWithPhotos attaches each uploaded URL. The activity calls openTopic to start loading
 * and release when done.
 */
package com.selritra.paradise.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.clan.ClanPraiseMemberActivity;
import com.selritra.paradise.activity.clan.ClanRecomentActivity;
import com.selritra.paradise.activity.clan.ClanReplyTopicActivity;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.adapter.clan.TopicRecomentAdapter;
import com.selritra.paradise.adapter.common.ImageGridAdapter;
import com.selritra.paradise.constants.ResourceConstants;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.Attachment;
import com.selritra.paradise.model.Range;
import com.selritra.paradise.model.ReportFilter;
import com.selritra.paradise.model.ScheduleSlot;
import com.selritra.paradise.model.SubjectGroup;
import com.selritra.paradise.model.UploadInfo;
import com.selritra.paradise.model.UploadMomentInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.ForumParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.view.ListViewForScrollView;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as three things at once: the Handler callback for its own requests, the click listener for
 * the nine views registered with this in bindListeners, and the touch listener that hides the
 * keyboard over the web view and reply list.
 */
public class TopicContentPresenter implements Handler.Callback, View.OnClickListener, View.OnTouchListener {
	
	private ClanTopicContentActivity activity;
	
	/**
	 * Its bitmaps decide, when send is pressed, whether photos are uploaded before the reply; it
	 * is cleared after a top-level reply succeeds.
	 */
	public ImageGridAdapter photoAdapter;
	/**
	 * Created with this as callback, so every RequestSender result passed this handler is
	 * delivered to handleMessage.
	 */
	private Handler handler;
	
	// view
	private Button shareButton;
	private Button favoriteButton;
	private ImageButton backButton;
	private ProgressBar progressBar;
	private PullToRefreshScrollView refreshView;

	private ListViewForScrollView listView;
	private ZXHListFooterView footerView;
	private GridView photoGrid;
	
	private RelativeLayout emojiLayout;
	private Button sendButton;
	private ImageButton faceButton;

	public EmojiconEditText contentEdit;
	private RelativeLayout praiseLayout;

	private WebView webView;

	private Button praiseButton;
	private ImageView praiseIcon;
	private TextView praiseText;
	private TextView addLikeHint;
	
	// data
	private int pageIndex = 0;
	/**
	 * Page length for reply requests. start_num is pageIndex * pageSize, so pageIndex 2 asks from
	 * offset 20, and a page shorter than this ends paging.
	 */
	private int pageSize = 10;
	/**
	 * Backing list shared with the adapter; setReplies appends each page and clears it first only
	 * when refreshing is set.
	 */
	private List<SubjectGroup> replies = new ArrayList<SubjectGroup>();
	private TopicRecomentAdapter adapter;
	

	// 请求标志位
	private boolean refreshing = false;
	/**
	 * Sent as is_user, 1 when true and 0 otherwise.
	 */
	private boolean userOnly = false;
	/**
	 * Sent as search_sort, 1 when true and 0 otherwise.
	 */
	private boolean sortDescending = false;
	
	/**
	 * Set from the talk_info answer and null until then, which the praise-list click, the
	 * page-finished handler and the reply stats each check.
	 */
	private ReportFilter topicInfo;
	/**
	 * Flipped before the praise request is sent, so the 10005 answer adds or subtracts one from
	 * praiseCount by its current value.
	 */
	private boolean praised = false;
	private int praiseCount;	
	
	/**
	 * Flipped before the favorite request; the success toast reads it to choose its text.
	 */
	private boolean favorited = false;
	/**
	 * Topic id set by openTopic; it is the object of the topic, reply list, praise, favorite and
	 * reply requests.
	 */
	private int talkId;
	/**
	 * Reply being answered while replyMode is 1; set by showReplyInput.
	 */
	private int replyTalkId;

	/**
	 * 1 after showReplyInput, sending the text through sendReply as an answer to replyTalkId;
	 * reset to 0 by a press on the web view or list.
	 */
	public int replyMode = 0;
	
	public IWeiboShareAPI weiboApi = null;
	/**
	 * Image for WeChat and Weibo shares; taken from the launching intent or else decoded from the
	 * logo, and recycled in release.
	 */
	private Bitmap shareBitmap;
	private String shareTitle = "";
	private String shareType = "";
	private String shareFileName = "";
	/**
	 * Remote image for QQ and Qzone shares, from the intent or else a fixed default.
	 */
	private String shareImageUrl;
	/**
	 * Text captured when send is pressed; kept in a field because the photo path posts it only
	 * after the upload finishes.
	 */
	private String replyContent;
	/**
	 * Disk cache where picked photos are written to files before upload.
	 */
	private DiskCache cache = null;
	
	private InputMethodManager inputMethodManager;
	/**
	 * True until the first reply page is handled. While it is true, each topic info answer
	 * restarts the reply list, and an empty page gives no "no more" toast.
	 */
	private boolean firstLoad = true;
	/**
	 * Cleared when a page comes back shorter than pageSize or empty; the load-more callback does
	 * nothing until refreshReplies sets it again.
	 */
	private boolean hasMoreReplies = true;

	/**
	 * Reads the optional share extras with fallbacks, looks up every view, and creates the Handler
	 * before wiring adapters, listeners and the web view.
	 */
	public TopicContentPresenter(ClanTopicContentActivity activity) {
		this.activity = activity;
		
		cache = new DiskCache("mine");
		Intent intent = this.activity.getIntent();
		// The bitmap extra is optional; without it the logo is decoded below so shares still have
		// an image.
		if (intent.hasExtra("bitmap")) {
			shareBitmap = (Bitmap) intent.getParcelableExtra("bitmap");
		}

		if (intent.hasExtra("shareImage")) {
			shareImageUrl = intent.getStringExtra("shareImage");
		}
		if (TextUtils.isEmpty(shareImageUrl)) {
			shareImageUrl = "http://app.example/images/share.png";
		}
		if (shareBitmap == null) {
			shareBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.logo_100);
		}

		shareButton = (Button) this.activity.findViewById(R.id.btn_share);
		favoriteButton = (Button) this.activity.findViewById(R.id.btn_favorite);

		backButton = (ImageButton) this.activity.findViewById(R.id.imgbtn_goback);

		progressBar = (ProgressBar) this.activity.findViewById(R.id.detail_progress_bar);

		refreshView = (PullToRefreshScrollView) this.activity.findViewById(R.id.pull_refresh_scrollview);
		listView = (ListViewForScrollView) this.activity.findViewById(R.id.listView_recoment);
		// The footer is added before setupAdapters calls setAdapter, which older ListView versions
		// require; it stays hidden until load-more shows it.
		footerView = new ZXHListFooterView(this.activity);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		photoGrid = (GridView) this.activity.findViewById(R.id.grid_photos);
		sendButton = (Button) this.activity.findViewById(R.id.btn_send);
		faceButton = (ImageButton) this.activity.findViewById(R.id.imgbtn_face);
		emojiLayout = (RelativeLayout) this.activity.findViewById(R.id.emojicons);
		contentEdit = (EmojiconEditText) this.activity.findViewById(R.id.ext_send_content);
		
		praiseLayout = (RelativeLayout) this.activity.findViewById(R.id.layout_praise);
		webView = (WebView) this.activity.findViewById(R.id.webview_content);

		praiseButton = (Button) this.activity.findViewById(R.id.btn_praise);
		praiseIcon = (ImageView) this.activity.findViewById(R.id.iv_praise);
		praiseText = (TextView) this.activity.findViewById(R.id.textView_praise_description);
		addLikeHint = (TextView) this.activity.findViewById(R.id.add_like_hint);
		
		handler = new Handler(this);
		inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		setupAdapters();
		bindListeners();
		setupWebView();
		
		this.weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, "YOUR_WEIBO_APP_KEY");
	}

	private void setupAdapters() {
		// The adapter receives the replies list itself, so setReplies changing that list and
		// calling notifyDataSetChanged is how the screen updates.
		adapter = new TopicRecomentAdapter(activity, replies);
		listView.setAdapter(adapter);
		
		photoAdapter = new ImageGridAdapter(3, activity);
		photoGrid.setAdapter(photoAdapter);
	}

	// 绑定监听器
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the reply detail for a tapped row. The bound check skips the footer row,
				// whose position equals replies.size(). The floor sent is position + 1, so the
				// first reply is 1.
				if (position < replies.size()) {
					Intent intent = new Intent(activity, ClanRecomentActivity.class);

					SubjectGroup reply = replies.get(position);

					intent.putExtra("topic_reply_id", reply.getGroupId());
					intent.putExtra("content", reply.getGroupName());
					intent.putExtra("time", reply.getGroupTitle());
					intent.putExtra("position", position + 1);
					
					String headUrl = "";;
					String nickName = "";
					int level = 0;
					// Author fields come from the first entry of getLessons; with a null or empty
					// list they stay empty strings and level 0.
					if (reply.getLessons() == null || reply.getLessons().size() == 0) {
					} else {
						Range r = reply.getLessons().get(0);
						nickName = r.getLabel();
						level = r.getMaxValue();
						headUrl = r.getUnit();
					}
					
					intent.putExtra("nick_name", nickName);
					intent.putExtra("head_url", headUrl);

					intent.putExtra("photo_list", (ArrayList) reply.getMembers());
					intent.putExtra("level", level);
					
					intent.putExtra("topic_id", talkId);
					// Request code 272 identifies this launch when its result returns to the
					// activity.
					activity.startActivityForResult(intent, 272);
				}
			}
		});

		praiseButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		activity.findViewById(R.id.btn_photo).setOnClickListener(this);
		activity.findViewById(R.id.btn_reply).setOnClickListener(this);

		webView.setOnTouchListener(this);
		listView.setOnTouchListener(this);


		// Pulling reloads replies from page 0, but only when refreshView.z() returns true.
		refreshView.a(new PullToRefreshBase.e<ScrollView>() {
			@Override
			public void a(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshView.z()) {
					refreshReplies();
				}
			}
		});
		
		// Load-more requests the next page only when the footer is not already showing and more
		// pages remain. The visible footer acts as the in-flight guard, since handleMessage hides
		// it when the 10023 answer arrives.
		refreshView.a(new PullToRefreshScrollView.b() {
			@Override
			public void a() {
				if (!footerView.isShown() && hasMoreReplies) {
					footerView.setVisibility(View.VISIBLE);
					requestReplyList();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			activity.onBackPressed();
			break;

		case R.id.btn_photo:
			// Opening the photo grid closes the emoji panel and keyboard, so one input panel shows
			// at a time.
			togglePhotoGrid();
			faceButton.setSelected(false);
			emojiLayout.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			break;
		case R.id.btn_send:
			// Sending needs a login; without one the login screen opens and nothing is sent.
			if (!UserPrefs.isLoggedIn(activity)) {
				Toast.makeText(activity, "亲，发帖需要登录哟！", 800).show();
				activity.startActivity(new Intent(activity, MineLoginActivity.class));
				break;
			}

			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			replyContent = contentEdit.getText().toString();
			// Empty text is refused even when photos are chosen. The box is cleared before
			// sending, and the text itself waits in replyContent.
			if (replyContent != null && !"".equals(replyContent)) {
				contentEdit.setText("");
				hideInputPanels();
				if (replyMode == 1) {
					sendReply(replyContent);
				} else {
					// With photos, the reply is posted later from the upload result, so this case
					// breaks out before the text-only send.
					if (photoAdapter.getBitmaps().size() > 0) {
						uploadPhotosThenReply();
						break;
					}
					
					sendReplyWithPhotos(null);
				}
			} else {
				ToastUtil.showLongToast(activity, "内容不能为空！");
			}
			break;
		case R.id.imgbtn_face:
			if (emojiLayout.isShown()) {
				faceButton.setSelected(false);
				emojiLayout.setVisibility(View.GONE);
			} else {
				faceButton.setSelected(true);
				emojiLayout.setVisibility(View.VISIBLE);
			}
			photoGrid.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			break;
		case R.id.layout_praise:
			// Builds three parallel arrays from the praise list, one entry per member, index i in
			// each describing the same member; nothing opens when topic info is missing or the
			// list is empty.
			if (topicInfo != null && topicInfo.getItems() != null && topicInfo.getItems().size() != 0) {
				String[] arr_names = new String[topicInfo.getItems().size()];
				String[] arr_photos = new String[topicInfo.getItems().size()];
				String[] arr_ids = new String[topicInfo.getItems().size()];
				for (int i = 0; i < topicInfo.getItems().size(); i++) {
					Range r = topicInfo.getItems().get(i);
					arr_ids[i] = r.getMinValue() + "";
					arr_photos[i] = r.getUnit();
					arr_names[i] = r.getLabel();
				}

				Intent intent = new Intent(activity, ClanPraiseMemberActivity.class);
				intent.putExtra("arr_names", arr_names);
				intent.putExtra("arr_photos", arr_photos);
				intent.putExtra("arr_ids", arr_ids);
				activity.startActivity(intent);
			}
			break;
		case R.id.btn_praise:
			if (!UserPrefs.isLoggedIn(activity)) {
				Toast.makeText(activity, "亲，点赞需要登录哟！", 800).show();
				activity.startActivity(new Intent(activity, MineLoginActivity.class));
				break;
			}

			// The toggle is optimistic: the button and animation change now and state 1 or 2 is
			// sent, while the count changes only when the 10005 answer succeeds.
			praised = !praised;
			
			
			if (praised) {
				playPraiseAnimation(true);
				requestPraise(1);
			} else {
				playPraiseAnimation(false);
				requestPraise(2);
			}

			updatePraiseState();
			break;
		case R.id.btn_favorite:
			if (!UserPrefs.isLoggedIn(activity)) {
				Toast.makeText(activity, "亲，收藏需要登录哟！", 800).show();
				activity.startActivity(new Intent(activity, MineLoginActivity.class));
				break;
			}

			favorited = !favorited;
			updateFavoriteState();

			// Sends state 1 when now favorited and 2 when not.
			requestFavorite(favorited ? 1 : 2);
			break;

		case R.id.btn_share:
			ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity, shareListener);
			shareDialogHelper.createDialog();
			break;
		case R.id.btn_reply:
			if (!UserPrefs.isLoggedIn(activity)) {
				ToastUtil.showLongToast(activity, "亲，回复需要登录哟！");
				activity.startActivity(new Intent(activity, MineLoginActivity.class));
				break;
			}

			inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
			// Opens the reply screen with request code 273 and the current topic id.
			activity.startActivityForResult(new Intent(activity, ClanReplyTopicActivity.class).putExtra(ClanTopicContentActivity.topicIdExtra, talkId), 273);
			break;
		}
	}

	private void togglePhotoGrid() {
		if (photoGrid.getVisibility() == View.VISIBLE) {
			photoGrid.setVisibility(View.GONE);
		} else {
			photoGrid.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches the input bar to answering one reply: the next send posts to replyTalkId through
	 * sendReply, until a press on the web view or list resets replyMode.
	 */
	public void showReplyInput(int replyTalkId) {
		this.replyTalkId = replyTalkId;
		replyMode = 1;
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		inputMethodManager.showSoftInput(contentEdit, 0);
	}

	private void hideInputPanels() {
		faceButton.setSelected(false);
		emojiLayout.setVisibility(View.GONE);
		photoGrid.setVisibility(View.GONE);
	}

	private void updateFavoriteState() {
		if (favorited) {
			favoriteButton.setSelected(true);
		} else {
			favoriteButton.setSelected(false);
		}
	}

	/**
	 * Dispatches on the code each request was sent with: 10005 praise, 10021 topic info, 10023
	 * reply page, 10024 answer to a reply, 10025 child replies and 10028 favorite. Code 1 shows
	 * msg.obj as a toast and 4004 opens the login screen. Success bodies reach onSuccess through
	 * activity.handleResponseWithHandler. It returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every result, errors included, so the progress dialog never stays up after a
		// request ends. The load-more footer hides only when a reply page (10023, success or
		// failure) arrives.
		refreshView.onRefreshComplete();
		activity.dismissProgress();
		if (msg.what == 10023) {
			footerView.setVisibility(View.GONE);
		}

		switch (msg.what) {
		// 弹出错误提示
		case 1:
			ToastUtil.showLongToast(activity, msg.obj.toString());
			break;
		
		case 4004:
			ToastUtil.showLongToast(activity, "用户在其他设备已登录，请重新登录");
			activity.startActivity(new Intent(activity, MineLoginActivity.class));
			break;
		// 点赞/取消点赞
		case 10005: {
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					if (praised) {
						// Uses the flag as it is now: with praised true and praiseCount 4, the
						// label then shows 5.
						praiseCount++;
					} else {
						praiseCount--;
					}
                    
					showPraiseCount(praiseCount);
				}

			});
		}
			break;

			
        // 楼主信息反馈
		case 10021: {
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					ReportFilter topicInfo = ForumParser.parseTalk(data);
					setTopicInfo(topicInfo);
					// While no reply page has been handled yet, a topic answer starts the reply
					// list from page 0; afterwards it only refreshes the topic state.
					if (firstLoad) {
						refreshReplies();
					}
				}
				
			});
		}
		break;

		// 评论列表
		case 10023: {
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					ArrayList<SubjectGroup> topicReplies = ForumParser.parseReplies(data);

					// A non-empty page advances pageIndex, asks for the children of each reply
					// whose getSortOrder is positive, and appends the page. With pageSize 10, a
					// page of 7 ends paging; a page of 10 keeps it open, and a later empty page
					// ends it with a toast.
					if (topicReplies.size() > 0) {
						pageIndex++;
						
						for (SubjectGroup subjectGroup : topicReplies) {
							if (subjectGroup.getSortOrder() > 0) {
								requestReplyChildren(subjectGroup.getGroupId(), 0, TopicRecomentAdapter.maxVisibleReplies);
							}
						}
						
						setReplies(topicReplies);
						
						if (topicReplies.size() < pageSize) {
							hasMoreReplies = false;
						}
					} else {
						if (!firstLoad) {
							showNoMoreComments();
						}
						
						hasMoreReplies = false;
					}
					
					firstLoad = false;
				}
				
			});
		}
		break;

		case 10024: {
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					StatReporter.reportStat(activity, "cmd_stat", "news_floor_reply", null, 0);

					if (replyMode == 1) {
						// An answer to a reply reloads only that reply's children; a top-level
						// post clears the photos, reloads from page 0 and sets needRefresh to 1.
						loadRepliesFor(replyTalkId);
					} else {
						photoAdapter.clear();
						refreshReplies();
						activity.needRefresh = 1;
					}
				}

			});
		}
		break;

		// 子评论
		case 10025: {
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					ApiResponse resp = (ApiResponse) data;

					// A missing or unparsable rep_reply_talk_id leaves 0, and a missing reply_num
					// counts as 0.
					int reply_talk_id = 0;
					try {
						reply_talk_id = Integer.parseInt(resp.getValue("rep_reply_talk_id").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					int total = Integer.parseInt((resp.getValueByPath("reply_num") == null) ? "0" : resp.getValueByPath(
							"reply_num").toString());
					ArrayList<ScheduleSlot> scheduleList = ForumParser.parseReplyComments(data);
					updateReplies(reply_talk_id, total, scheduleList);

				}
			});
		}
		break;

		// 收藏/取消收藏
		case 10028:
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					if (favorited) {
						ToastUtil.showLongToast(activity, "收藏成功！");
					} else {
						ToastUtil.showLongToast(activity, "取消收藏成功！");
					}
				}

			});
			break;
		}

		return false;
	}

	// 更新子评论列表
	protected void updateReplies(int reply_talk_id, int total, ArrayList<ScheduleSlot> scheduleList) {
		adapter.addReplies(reply_talk_id, total, scheduleList);
	}

	/**
	 * Copies praise and favorite state from isEnabled and isVisible and redraws both buttons. The
	 * share title comes from getDateFrom, and the file name and type from the first attachment;
	 * with no attachments the earlier share values stay.
	 */
	protected void setTopicInfo(ReportFilter topicInfo) {
		this.topicInfo = topicInfo;

		praised = topicInfo.isEnabled();
		favorited = topicInfo.isVisible();
		updatePraiseState();
		updateFavoriteState();
		shareTitle = this.topicInfo.getDateFrom();
		if (this.topicInfo.getAttachments().size() > 0) {
			Attachment attach = this.topicInfo.getAttachments().get(0);
			shareFileName = attach.getFileName();
			shareType = attach.getType();
		}
	}

	private void updatePraiseState() {
		if (praised ) {
			praiseButton.setBackgroundResource(R.drawable.clan_topic_zan_btn_on);
		} else {
			praiseButton.setBackgroundResource(R.drawable.clan_topic_zan_btn);
		}
	}

	// 显示点赞数目
	private void showPraiseCount(int value) {
		praiseCount = value;
		praiseLayout.setVisibility(View.VISIBLE);
		praiseText.setVisibility(View.VISIBLE);
		if (value > 0) {
			praiseIcon.setVisibility(View.VISIBLE);
			praiseText.setText(value + " 人赞过");
		} else {
			praiseIcon.setVisibility(View.GONE);
			praiseText.setText("文章这么好，不赞一个?");
		}
	}

	protected void showNoMoreComments() {
		ToastUtil.showLongToast(activity, "没有更多评论");
	}

	protected void setReplies(ArrayList<SubjectGroup> topicReplies) {
		// Clearing only when refreshing makes a refresh replace the list while load-more pages
		// append; the flag is reset below, so it covers one page.
		if(refreshing) {
			replies.clear();
		}
		
		replies.addAll(topicReplies);
		adapter.setTopics(replies);
		adapter.notifyDataSetChanged();
		refreshing = false;
	}

	/**
	 * Entry point: the web view loads the page while talk_info is requested at the same time, and
	 * the reply list starts only after that answer.
	 */
	public void openTopic(final int talk_id, String url) {
		this.talkId = talk_id;

		webView.loadUrl(url);

		refreshTopic();
	}

	// 刷新内容(楼主和评论)
	public void refreshTopic() {
		requestTopicInfo();
	}

	// 刷新评论列表
	public void refreshReplies() {
		refreshing = true;
		hasMoreReplies = true;
		pageIndex = 0; // 从0开始
		requestReplyList();
	}

	// 加载评论
	public void loadRepliesFor(int replyTalkId) {
		requestReplyChildren(replyTalkId, 0, TopicRecomentAdapter.maxVisibleReplies);
	}

	/**
	 * Posts the share text, talk_share_app_context formatted with shareTitle and shareType, and
	 * the share bitmap using the temporary Weibo token.
	 */
	public void shareToWeibo() {
		if (!weiboApi.isWeiboAppInstalled()) {
			Oauth2AccessToken accessToken = UserPrefs.getTempWeiboToken(activity);
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			SinaShareUtil.uploadStatusWithImage(statusesAPI, activity,
					String.format(activity.getString(R.string.talk_share_app_context), shareTitle, shareType), shareBitmap);
		} else {
			Oauth2AccessToken accessToken = UserPrefs.getTempWeiboToken(activity);
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			SinaShareUtil.uploadStatusWithImage(statusesAPI, activity,
					String.format(activity.getString(R.string.talk_share_app_context), shareTitle, shareType), shareBitmap);
		}
	}
	
	/**
	 * Asks for count child replies of one reply starting at startIndex; the answer arrives as code
	 * 10025.
	 */
	private void requestReplyChildren(int replyTalkId, int startIndex, int count) {
		HttpRequest request = new HttpRequest();
		request.setMethod("reply_talk_list_down"); 
		request.setByPath("reply_talk_id", new Node("reply_talk_id", replyTalkId));
		request.setByPath("start_num", new Node("start_num", startIndex));
		request.setByPath("get_num", new Node("get_num", count));
		
		RequestSender.send(10025, request, handler);
	}
	
	/**
	 * Builds one page request from talkId, the sort and user flags, and the offset pageIndex *
	 * pageSize; pageIndex 1 asks start_num 10 and get_num 10.
	 */
	private void requestReplyList() {
		HttpRequest request = new HttpRequest();
		
		request.setMethod("reply_talk_list"); 
		request.setByPath("talk_id", new Node("talk_id", talkId));
		request.setByPath("search_sort", new Node("search_sort", sortDescending ? 1 : 0));
		request.setByPath("is_user", new Node("is_user", userOnly ? 1 : 0));
		request.setByPath("start_num", new Node("start_num", pageIndex * pageSize));
		request.setByPath("get_num", new Node("get_num", pageSize));
		
		RequestSender.send(10023, request, handler);
	}
	
	private void requestTopicInfo() {
		HttpRequest request = new HttpRequest();
		
		request.setMethod("talk_info"); 
		request.setByPath("talk_id", new Node("talk_id", talkId));
		
		RequestSender.send(10021, request, handler);
	}
	
	/**
	 * Praise and favorite both use collect_modify and differ in table_type, 3 here and 2 for
	 * favorite, and in the code their answer returns under.
	 */
	private void requestPraise(int state) {
		HttpRequest request = new HttpRequest();
		
		request.setMethod("collect_modify"); 
		request.setByPath("table_type", new Node("table_type", 3));
		request.setByPath("object_type", new Node("object_type", 7));
		request.setByPath("object_id", new Node("object_id", talkId));
		request.setByPath("state", new Node("state", state));
		
		RequestSender.send(10005, request, handler);
	}
	
	private void requestFavorite(int state) {
		HttpRequest request = new HttpRequest();
		
		request.setMethod("collect_modify"); 
		request.setByPath("table_type", new Node("table_type", 2));
		request.setByPath("object_type", new Node("object_type", 7));
		request.setByPath("object_id", new Node("object_id", talkId));
		request.setByPath("state", new Node("state", state));
		
		RequestSender.send(10028, request, handler);
	}
	
	/**
	 * Writes each picked bitmap to the disk cache under the name at the same index of
	 * ResourceConstants.clanTempImages, then hands the file list to the service as an upload
	 * command.
	 */
	private void uploadPhotosThenReply() {
		activity.showProgressWithMessage(activity.getString(R.string.loading_submit));
		UploadMomentInfo upMoment = new UploadMomentInfo();
		List<UploadInfo> uploadInfos = new ArrayList<UploadInfo>();
		for (int i = 0; i < photoAdapter.getBitmaps().size(); i++) {
			Bitmap bitmap = photoAdapter.getBitmaps().get(i);
			String imgFile = cache.saveBitmap(bitmap, ResourceConstants.clanTempImages[i]);
			UploadInfo uploadInfo = new UploadInfo(imgFile, 0);
			uploadInfos.add(uploadInfo);
		}
		upMoment.uploadInfos = uploadInfos;
		
		AppServiceManager.getInstance(activity).send(new AppServiceManager.Command("cmd_upload_file_request", upMoment));
	}
	
	/**
	 * With an upload event, adds one photo_info child per uploaded file holding its URL and marks
	 * the reply as having images. With null, it posts the text alone and shows the progress dialog
	 * itself, because the photo path showed it before uploading. The request travels inside a
	 * ReplyTopicEvent whose replied flag onReplyTopicEvent reports in its stats.
	 */
	public void sendReplyWithPhotos(AppEvent.SucUploadMomentEvent event) {
		boolean replied = false; 
		HttpRequest request = new HttpRequest();

		request.setMethod("reply_talk_add"); 
		request.setByPath("talk_id", new Node("talk_id", talkId));
		request.setByPath("reply_content", new Node("reply_content", replyContent));

		if (event != null) {
			for (int i = 0; i < event.getUploadMoment().uploadInfos.size(); i++) {
				ParentNode photoInfoNode = new ParentNode("photo_info");
				photoInfoNode.addChild(new Node("photo_name", event.getUploadMoment().uploadInfos
						.get(i).getUrl()));
				request.addChild(photoInfoNode);
			}
			
			replied = true;
		} else {
			activity.showProgressWithMessage(activity.getString(R.string.loading_submit));
		}

		AppServiceManager.getInstance(activity).send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ReplyTopicEvent(request, replied)));
	}
	
	/**
	 * On success reports stats and then refreshes as the 10024 case does: only the answered
	 * reply's children in answer mode, otherwise the whole list.
	 */
	public void onReplyTopicEvent(final AppEvent.ReplyTopicEvent event) {
		activity.handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				Map<String, String> labelMap = new HashMap<String, String>();
				// The topic title goes into the stat labels, empty while the topic info is not loaded.
				labelMap.put("资讯标题", topicInfo != null ? topicInfo.getDateFrom() : "");
				labelMap.put("是否有图", event.getReplied() ? "有" : "无");
				StatReporter.reportStat(activity, "cmd_stat_count", "news_reply", labelMap, 0);

				if (replyMode == 1) {
					loadRepliesFor(replyTalkId);
				} else {
					photoAdapter.clear();
					refreshReplies();
					activity.needRefresh = 1;
				}
			}
			
		});
	}

	/**
	 * Posts an answer to replyTalkId directly through RequestSender, so its result comes back to
	 * handleMessage as code 10024 rather than as a service event.
	 */
	private void sendReply(String content) {
		activity.showProgressWithMessage(activity.getString(R.string.loading_submit));
		HttpRequest request = new HttpRequest();
		request.setMethod("reply_talk_add"); 
		request.setByPath("talk_id", new Node("talk_id", talkId));
		request.setByPath("reply_talk_id", new Node("reply_talk_id", replyTalkId));
		request.setByPath("reply_content", new Node("reply_content", content));
		
		RequestSender.send(10024, request, handler);
	}

	
	// 分享
	private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {

		@Override
		public void onWeixinShare() {
			WeChatShareUtil.shareWebpageToFriend(activity, shareType, shareTitle, shareFileName, shareBitmap);
		}

		@Override
		public void onQQShare() {
			QQShareUtil.shareWebpageToQQ(activity, shareTitle, shareFileName,shareImageUrl, shareType);
		}

		@Override
		public void onQzoneShare() {
			ArrayList<String> images = new ArrayList<String>();
			if (!StringUtils.isEmpty(shareImageUrl)) {
				images.add(shareImageUrl);
			}
			QQShareUtil.shareImagesToQzone(activity, shareTitle, shareFileName, shareType, images);
		}

		@Override
		public void onWeiboShare() {
			// Login tag 4 uses the stored Weibo token. Otherwise the temporary token is used, with
			// a Sina login run first when it is empty and the share sent from its onFinished.
			if ("4".equals(UserPrefs.getLoginTag(activity))) {
				if (!weiboApi.isWeiboAppInstalled()) {
					Oauth2AccessToken accessToken = UserPrefs.getWeiboToken(activity);
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					SinaShareUtil.uploadStatusWithImage(statusesAPI, activity,
							String.format(activity.getString(R.string.talk_share_app_context), shareTitle, shareType), shareBitmap);
				} else {
					Oauth2AccessToken accessToken = UserPrefs.getWeiboToken(activity);
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					SinaShareUtil.uploadStatusWithImage(statusesAPI, activity,
							String.format(activity.getString(R.string.talk_share_app_context), shareTitle, shareType), shareBitmap);
				}
			} else {
				if (StringUtils.isEmpty(UserPrefs.getTempWeiboToken(activity).getToken())) {
					new SinaLoginHelper(activity, new SinaLoginHelper.SinaLoginCallback() {
					
						@Override
						public void onUserLoaded(User user) {
						}
					
						@Override
						public void onFinished() {
							shareToWeibo();
						}
					
					}, 1);
				} else {
					shareToWeibo();
				}
			}
		}

		@Override
		public void onMomentsShare() {
			WeChatShareUtil.shareWebpageToTimeline(activity, shareType, shareTitle, shareFileName, shareBitmap);
		}

		@Override
		public void onMessageShare() {
			// Opens an SMS composer with no recipient and the formatted share text as its body.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
			intent.putExtra("sms_body",
					String.format(activity.getString(R.string.clan_topic_messsage_share_context), shareTitle, shareType));
			activity.startActivity(intent);
		}
	};
	
	// 触摸隐藏键盘
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			if (replyMode == 1) {
				contentEdit.setText("");
				replyMode = 0;
			}
			break;

		default:
			break;
		}

		return false;
	}
	
	/**
	 * Shows the +1 or -1 hint only while the animation runs: visible on start, invisible on end.
	 */
	private void playPraiseAnimation(boolean up) {
		Animation animation;
		if (up) {
			animation = AnimationUtils.loadAnimation(activity, R.anim.add_like_animation);
			addLikeHint.setText("赞 +1");
		} else {
			animation = AnimationUtils.loadAnimation(activity, R.anim.remove_like_animation);
			addLikeHint.setText("赞 -1");
		}

		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				addLikeHint.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				addLikeHint.setVisibility(View.INVISIBLE);
			}
		});
		
		addLikeHint.startAnimation(animation);
	}

	private void setupWebView() {
		// 设置webview属性
		WebSettings settings = webView.getSettings();
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);

		// 设置显示网页加载的进度（该进度从0到100之间变化）
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			// Counts navigations in progress so the progress bar hides only when the last one
			// ends. A link adds one and is loaded in place, onPageStarted lifts zero to one for
			// the first load, and each finish subtracts one. The first load thus goes 1 then 0,
			// and the bar hides at 0.
			private int loadingCount = 0;

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				progressBar.setVisibility(View.VISIBLE);
				loadingCount++;
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingCount = Math.max(loadingCount, 1);
			}

			public void onPageFinished(WebView view, String url) {
				loadingCount--;
				if (0 == loadingCount) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);

					// At zero, the praise count shown is the size of the topic's praise list, and
					// the reply list appears once topic info has loaded.
					if (topicInfo != null) {
						List<Range> listPraise = topicInfo.getItems();
						showPraiseCount(listPraise.size());
						listView.setVisibility(View.VISIBLE);
					}
					
				}
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(activity, "加载出错： " + description, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Recycles the share bitmap and destroys the web view; shares and page loads are not possible
	 * afterwards, since shareBitmap is then null.
	 */
	public void release() {
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		
		if (webView != null) {
			webView.removeAllViews();
			webView.clearHistory();
			webView.clearCache(false);
			webView.destroy();
		}
	}
}
