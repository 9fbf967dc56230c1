/*
 * Hosts a web page in a WebView with a title bar, a back button, an optional share button and an
 * optional "all question" button. onCreate reads intent extras to choose the page URL and the
 * share title, text, image URL, link and bitmap. It then builds the views, WebView callbacks and
 * settings before loading the page. Back navigation walks the WebView history and skips some order
 * pages. The share dialog sends the fields filled in onCreate to WeChat, QQ, Qzone, Weibo or SMS.
 * The share bitmap and the WebView are released when the window detaches.
 */
package com.selritra.paradise.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.ArticleSummary;
import com.selritra.paradise.model.OrderRecipient;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.UrlUtils;
import com.selritra.paradise.util.UserPrefs;

import java.util.ArrayList;

/**
 * 广告链接
 * 
 */

public class ShowAdWebActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shown in the top bar; stays empty when no "title" extra is passed.
	 */
	private String title = "";
	private String url;
	/**
	 * Server-resolved URL for the all-question page; the button for it is shown only when this is
	 * non-empty.
	 */
	private String allQuestionUrl;
	/**
	 * The share fields below are filled from whichever model extra is present and are read later
	 * by the share listener.
	 */
	private String shareTitle;
	private String shareDesc;
	private String shareImageUrl;
	private String shareUrl;
	private Bitmap shareBitmap;

	/**
	 * webview。
	 */
	private WebView webView;
	private ProgressBar progressBar;
	private TextView allQuestionButton;
	private Button shareButton;
	private OrderRecipient exhibitInfo;

	/**
	 * 顶部标题
	 */
	private TextView titleView;

	private AdInfo info;
	private ArticleSummary inviteInfo;
	final Activity activity = this;

	// 新浪微博SDK接口
	public IWeiboShareAPI weiboShareApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_ad_webview_layout);

		Intent intent = getIntent();
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
		}
		if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		}

		// Each of the three model extras sets url and every share field. When more than one is
		// present the later block overwrites the earlier one, so inviteInfo takes precedence over
		// info, and info over exhibitInfo.
		if (intent.hasExtra("exhibitInfo")) {
			exhibitInfo = (OrderRecipient) intent
					.getSerializableExtra("exhibitInfo");
			// Fields of OrderRecipient are reused here: phone holds the page URL, name and email
			// the share title and text, street the image path, and postcode the share link.
			url = exhibitInfo.getPhone();
			// Signed-in users get their token appended as a token_id query parameter; guests load
			// the bare URL.
			if (!UserPrefs.isGuest(this)) {
				url += "&token_id=" + UserPrefs.getTokenId(this);
			}

			shareTitle = exhibitInfo.getName() + "";
			shareDesc = exhibitInfo.getEmail() + "";
			shareBitmap = intent.getParcelableExtra("bitmap");
			shareImageUrl = "http://cdn.example/"
					+ exhibitInfo.getStreet();
			shareUrl = exhibitInfo.getPostcode();
		}
		if (intent.hasExtra("info")) {
			info = (AdInfo) intent.getSerializableExtra("info");
			url = info.getAdOtherUrl();
			if (!UserPrefs.isGuest(this)) {
				url += "&token_id=" + UserPrefs.getTokenId(this);
			}
			shareTitle = info.getAdTitle();
			shareDesc = info.getAdMsg();
			// The first photo, if there is one, supplies the share image path; otherwise
			// shareImageUrl stays null and falls back to the default below.
			if (info.getListPhoto() != null && info.getListPhoto().size() > 0) {
				shareImageUrl = "http://cdn.example/"
						+ info.getListPhoto().get(0).getValue();
			}
			shareBitmap = intent.getParcelableExtra("bitmap");
			shareUrl = info.getAdShareUrl();
			Log.d("TAG", "shareUrl = " + shareUrl);
		}
		if (intent.hasExtra("inviteInfo")) {
			inviteInfo = (ArticleSummary) intent.getSerializableExtra("inviteInfo");
			// Unlike the other two cases, the token is appended here without a guest check.
			url = inviteInfo.getTitle() + "&token_id=" + UserPrefs.getTokenId(this);
			shareTitle = inviteInfo.getSummary();
			shareDesc = inviteInfo.getImageUrl();
			shareImageUrl = "http://cdn.example/"
					+ inviteInfo.getLink();
			shareUrl = inviteInfo.getSource();
			shareBitmap = intent.getParcelableExtra("bitmap");
		}
		if (intent.hasExtra("all_question")) {
			allQuestionUrl = UrlUtils.toServer(intent.getStringExtra("all_question"));
		}
		// A default image URL and the bundled logo bitmap fill in whatever the extras left empty,
		// so every share target receives an image.
		if (TextUtils.isEmpty(shareImageUrl)) {
			shareImageUrl = "http://site.example/images/share.png";
		}

		if (shareBitmap == null) {
			shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
		}

		// toServer runs after all extras are read, so it applies to whichever source set url last.
		url = UrlUtils.toServer(url);
		// The views must exist before listeners and settings are attached and before loadUrl is
		// called.
		initViews();
		initWebListeners();
		initWebSettings();
		webView.loadUrl(url);
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	}

	private void initViews() {
		findViewById(R.id.imgbtn_goback).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.webview);
		shareButton = (Button) findViewById(R.id.btn_share);
		// Share is offered only when one of the model extras supplied share content.
		if (exhibitInfo != null || info != null || inviteInfo != null) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
		}
		allQuestionButton = (TextView) findViewById(R.id.btn_all_question);
		if (!TextUtils.isEmpty(allQuestionUrl)) {
			allQuestionButton.setVisibility(View.VISIBLE);
			allQuestionButton.setOnClickListener(this);
		}
		titleView.setText(title);
	}

	/**
	 * 初始化WebViewClient
	 */
	private void initWebListeners() {
		// 设置WebChromeClient，更新加载进度
		webView.setWebChromeClient(new WebChromeClient() {
			// Drives the progress bar from 0 to 100 as the page loads.
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});
		// 设置WebViewClient，对页面进行处理
		webView.setWebViewClient(new WebViewClient() {
			// Counts loads in flight so the bar hides only when the last one finishes. For
			// example, a redirect during a load raises the count to 2, so the first onPageFinished
			// leaves 1 and the bar stays visible.
			private int loadingCount = 0;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progressBar.setVisibility(View.VISIBLE);
				Log.d("TAG", "1 url = " + url);
				loadingCount++;
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("TAG", "2 url = " + url);
				// Pages that start without passing through shouldOverrideUrlLoading, such as the
				// first loadUrl, still count as one load.
				loadingCount = Math.max(loadingCount, 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("TAG", "3 url = " + url);
				--loadingCount;
				if (loadingCount == 0) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
				// Returning to the starting page brings back the all-question button, which
				// onClick hides when it opens the all-question page.
				if (ShowAdWebActivity.this.url.equals(url) && !TextUtils.isEmpty(allQuestionUrl)) {
					allQuestionButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(ShowAdWebActivity.this,
						"加载出错： " + description, Toast.LENGTH_SHORT).show();
				// Hides the bar directly, without resetting loadingCount.
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * JavaScript is enabled, along with database storage and an app cache in private app
	 * directories. The wide viewport with overview mode fits the page width to the screen.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	/**
	 * 初始化WebSettings
	 */
	private void initWebSettings() {
		// 获取设置
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);
		// 启用数据库
		settings.setDatabaseEnabled(true);
		// 设置数据库路径
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir);

		// 启用应用缓存
		settings.setAppCacheEnabled(true);
		// 设置缓存路径
		String cacheDirPath = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(cacheDirPath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key steps back through page history first and falls through to the activity's
		// default handling only when there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Walks the WebView history instead of always going back one step, so certain order pages are
	 * skipped. Any exception is printed and that navigation is dropped.
	 */
	private void goBack() {
		try {
			WebBackForwardList currentList = this.webView.copyBackForwardList();
			String currentUrl = currentList.getCurrentItem().getUrl();

			// From a page whose URL contains "successorder", this searches backwards for the
			// nearest "confirmorder" entry and jumps straight to it. j is the offset from the
			// current entry: at current index 5, the entry at index 3 gives j = -2. Index 0 is
			// never checked.
			if (currentUrl.contains("successorder")) {
				for (int i = currentList.getCurrentIndex(), j = 0; i > 0; i--, j--) {
					WebHistoryItem item = currentList.getItemAtIndex(i);
					if (item != null) {
						String url = currentList.getItemAtIndex(i).getUrl();
						if (url.contains("confirmorder")) {
							this.webView.goBackOrForward(j);
							return;
						}
					}
				}
			}

			// If no jump happened and the previous entry contains "applyticket/payorder", this
			// goes back two steps so that page is passed over; otherwise it goes back one. At
			// index 0 nothing happens.
			if (currentList.getCurrentIndex() > 0) {
				if (currentList
						.getItemAtIndex(currentList.getCurrentIndex() - 1)
						.getUrl().contains("applyticket/payorder")) {
					this.webView.goBackOrForward(-2);
				} else {
					this.webView.goBack();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back button mirrors the back key: history first, then leaving the
		// activity.
		case R.id.imgbtn_goback: {
			if (webView.canGoBack()) {
				goBack();
			} else {
				onBackPressed();
			}
			break;
		}
		case R.id.btn_share: {
			new ShareDialogHelper(this, shareListener).createDialog();
			break;
		}
		case R.id.btn_all_question: {
			// Hides the button while the all-question page loads; onPageFinished shows it again
			// only on the starting URL.
			progressBar.setVisibility(View.VISIBLE);
			allQuestionButton.setVisibility(View.GONE);
			webView.loadUrl(allQuestionUrl);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Every callback reads the fields set in onCreate. The WeChat targets take the bitmap, while
	 * the QQ targets take the image URL.
	 */
	private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {

		@Override
		public void onWeixinShare() {
			WeChatShareUtil.shareWebpageToFriend(ShowAdWebActivity.this,
					shareUrl,shareTitle, shareDesc,
					shareBitmap);
		}

		@Override
		public void onQQShare() {
			QQShareUtil.shareWebpageToQQ(ShowAdWebActivity.this,shareTitle,
					shareDesc, shareImageUrl, shareUrl);
		}

		@Override
		public void onQzoneShare() {
			// Qzone takes a list of image URLs, which stays empty when shareImageUrl is empty.
			ArrayList<String> list = new ArrayList<String>();
			if (!StringUtils.isEmpty(shareImageUrl)) {
				list.add(shareImageUrl);
			}
			QQShareUtil.shareImagesToQzone(ShowAdWebActivity.this,shareTitle,
					shareDesc, shareUrl, list);
		}

		@Override
		public void onWeiboShare() {
			String tag = UserPrefs.getLoginTag(ShowAdWebActivity.this);
			// When the login tag is "4", the stored Weibo token posts the formatted title and link
			// with the bitmap through StatusesAPI, whether or not the Weibo app is installed.
			if ("4".equals(tag)) {
				if (!weiboShareApi.isWeiboAppInstalled()) {
					Oauth2AccessToken mAccessToken = UserPrefs
							.getWeiboToken(ShowAdWebActivity.this);
					StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
					String content = String.format(
							getString(R.string.exhibit_share_app_context),
							shareTitle, shareUrl);
					SinaShareUtil.uploadStatusWithImage(mStatusesAPI,
							ShowAdWebActivity.this, content, shareBitmap);
				} else {
					Oauth2AccessToken mAccessToken = UserPrefs
							.getWeiboToken(ShowAdWebActivity.this);
					StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
					String content = String.format(
							getString(R.string.exhibit_share_app_context),
							shareTitle, shareUrl);
					SinaShareUtil.uploadStatusWithImage(mStatusesAPI,
							ShowAdWebActivity.this, content, shareBitmap);
				}

			} else {
				// Other users go through the temporary Weibo token. If it is empty, a
				// SinaLoginHelper login runs first and shareToWeibo follows in onFinished;
				// otherwise sharing happens at once.
				Oauth2AccessToken mTempSinaToken = UserPrefs.getTempWeiboToken(ShowAdWebActivity.this);
				if(StringUtils.isEmpty(mTempSinaToken.getToken())){
					new SinaLoginHelper(ShowAdWebActivity.this, new SinaLoginHelper.SinaLoginCallback() {
						@Override
						public void onUserLoaded(User user) {
							
						}
						@Override
						public void onFinished() {
							shareToWeibo();
						}
					}, 1);
				}else{
					shareToWeibo();
				}				
			}
		}

		@Override
		public void onMomentsShare() {
			WeChatShareUtil.shareWebpageToTimeline(ShowAdWebActivity.this,
					shareUrl,shareTitle, shareDesc,
					shareBitmap);
		}
		
		@Override
		public void onMessageShare() {
			// Opens an SMS composer with a prefilled body. Invite pages and all other pages use
			// different message templates, both filled with the share title and a fixed short
			// link.
			Uri uri = Uri.parse("smsto:");
			Intent shareintent = new Intent(Intent.ACTION_VIEW, uri);
			String message = "";
			if (inviteInfo != null) {
				message = String.format(
						getString(R.string.propaHead_messsage_share_context),
						shareTitle, "http://dwz.cn/B8Oe3");
			} else {
				message = String.format(
						getString(R.string.exhibit_messsage_share_context),
						shareTitle, "http://dwz.cn/B8Oe3");
			}
			shareintent.putExtra("sms_body", message);
			startActivity(shareintent);

		}
	};

	/**
	 * Posts the formatted title and link with the share bitmap through StatusesAPI, using the
	 * temporary Weibo token that onWeiboShare checks.
	 */
	public void shareToWeibo() {
		if (!weiboShareApi.isWeiboAppInstalled()) {
			Oauth2AccessToken mAccessToken = UserPrefs
					.getTempWeiboToken(ShowAdWebActivity.this);
			StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
			String content = String.format(
					getString(R.string.exhibit_share_app_context), shareTitle,
					shareUrl);
			SinaShareUtil.uploadStatusWithImage(mStatusesAPI,
					ShowAdWebActivity.this, content, shareBitmap);
		} else {
			Oauth2AccessToken mAccessToken = UserPrefs
					.getTempWeiboToken(ShowAdWebActivity.this);
			StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
			String content = String.format(
					getString(R.string.exhibit_share_app_context), shareTitle,
					shareUrl);
			SinaShareUtil.uploadStatusWithImage(mStatusesAPI,
					ShowAdWebActivity.this, content, shareBitmap);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the Weibo single sign-on to its handler when a login flow has
		// created one.
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Frees the share bitmap and tears down the WebView; after destroy the WebView cannot be used
	 * again.
	 */
	public void releaseWebView() {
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

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleanup is tied to the window going away, not to onDestroy.
		releaseWebView();
	}

}
