/*
 * Shows one organization's detail screen. onCreate reads the item passed in the intent, builds the
 * views and sends an "organization_info" request through AppServiceManager, with the loading view
 * shown meanwhile. The response arrives in onEventMainThread, is parsed into organizationDetail
 * and written to the views by bindData, which also builds the history record that onDestroy saves.
 * Once the detail has loaded, the favorite button adds or cancels a collection entry. The share
 * button opens a dialog whose listener posts the displayed name and logo to WeChat, QQ, Qzone,
 * Weibo or SMS; Weibo may first run a login whose SSO result returns through onActivityResult.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.controller.CollectPresenter;
import com.selritra.paradise.controller.CourseListController;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.model.Attachment;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.ItemInfo;
import com.selritra.paradise.model.ListingInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.parse.DataParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.HtmlUtil;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 机构详情<br/>
 */
public class DetailOrganizationActivity extends LoadingBaseActivity implements View.OnClickListener {
	private final String TAG = DetailOrganizationActivity.class
			.getSimpleName(); // 日志标记
	private TextView nameText;
	private TextView attentionNumText;
	private TextView channelNumText;
	private ZXHImageView logoImage;
	/**
	 * Item passed in through the intent extra; its name is sent as the organization id and also
	 * given to the channel list controller.
	 */
	private ItemInfo organization;
	/**
	 * Stays null until the first successful response is parsed, so the favorite click checks it
	 * before use.
	 */
	private ListingInfo organizationDetail;
	private HttpRequest infoRequest;
	private WebView webView;
	/**
	 * Created on the main thread in onCreate and handed to handleResponseWithHandler with each
	 * response.
	 */
	private Handler handler;
	private CourseListController channelHelper;
	/**
	 * Built in bindData from the parsed detail and saved as history in onDestroy.
	 */
	private HistoryRecord detailHelper;
	private Button favoriteButton;
	private Button shareButton;
	/**
	 * Filled on each share click before the dialog opens, then read by the WeChat, Moments and
	 * stored-token Weibo callbacks.
	 */
	private Bitmap shareBitmap;

	/**
	 * 用于第三方分享中微博分享时需要的对象，在onCreate中使用WeiboSDK.createWeboAPI(...)初始化后，
	 * 可直接使用!初始化所需参数可参看API
	 * 
	 */
	public IWeiboShareAPI weiboApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.activity_detail_organization);
		handler = new Handler();

		// getExtras() must not be null: the activity expects a serializable ItemInfo under
		// "organization.key", and initViews reads its name straight away.
		organization = (ItemInfo) getIntent().getExtras().getSerializable(
				"organization.key");
		// Views are looked up before the request goes out, so bindData later writes to bound
		// widgets.
		initViews();
			requestOrganizationInfo();
			// Created in onCreate, so it is set before any share click can reach onWeiboShare or
			// shareToWeibo.
			weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	}

	private void initViews() {
		// The channel list controller is only created when the item has a name; with an empty name
		// channelHelper stays null.
		if (!TextUtils.isEmpty(organization.getName())) {
			channelHelper = new CourseListController(this,
					organization.getName());
			channelHelper.setTitle(R.string.org_all_channel);
		}
		nameText = (TextView) findViewById(R.id.txt_name);
		attentionNumText = (TextView) findViewById(R.id.txt_attention_num);
		channelNumText = (TextView) findViewById(R.id.txt_channel_num);
		webView = (WebView) findViewById(R.id.webview);
		favoriteButton = (Button) findViewById(R.id.btn_favorite);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		logoImage = (ZXHImageView) findViewById(R.id.imgv_logo);
	}

	/**
	 * Called only from the success callback, so organizationDetail is non-null here; copies it
	 * into the views and into a new history record.
	 */
	private void bindData() {
		detailHelper = HistoryManager.fromRecord(organizationDetail);
		detailHelper.setPhotoPath(organizationDetail.getRemark());
		// The remark is kept as the logo view's tag; the QQ and Qzone share callbacks append this
		// tag to the image URL they send.
		logoImage.setTag(organizationDetail.getRemark());
		logoImage.displayAvatar(null);
		detailHelper.setObjType("3");
		nameText.setText(organizationDetail.getUserName());

		// A count of zero or less hides the text view: 0 followers gives GONE, while 12 shows
		// "12".
		if (organizationDetail.getAttentionNum() > 0) {
			StringBuffer num = new StringBuffer();
			num.append(organizationDetail.getAttentionNum());
			attentionNumText.setText(num.toString());
		} else {
			attentionNumText.setVisibility(View.GONE);
		}

		channelNumText.setText(new StringBuilder().append(organizationDetail.getTotal()).toString());
		
		// A sort order of 1 marks the organization as already collected, so the button starts
		// selected and the next click cancels.
		if(1 == organizationDetail.getSortOrder()){
			favoriteButton.setSelected(true);
		}
		
		// Only the first attachment's file URL is loaded into the web view; with no attachments
		// the web view stays empty.
		if (organizationDetail.getItems().size() > 0) {
			Attachment attachment = organizationDetail.getItems().get(0);
			HtmlUtil.setupWebView(webView, attachment.getFileUrl());
		}
	}

	@Override
	protected void onDestroy() {
		// If no response ever arrived, detailHelper is null; the exception is caught and printed
		// so super.onDestroy still runs, and no history is saved.
		try {
			detailHelper.setModularId(2);
			HistoryManager.saveHistory(this, detailHelper);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 获取机构详情数据
	 */
	public void requestOrganizationInfo() {
		// The organization id sent is the passed item's name, together with the current city from
		// LocationUtils.
		infoRequest = new HttpRequest();
		infoRequest.setMethod("organization_info");
		infoRequest.addChild(new Node("org_id", organization.getName()));
		infoRequest.addChild(new Node("city", LocationUtils.getCity(this)));
		// The loading view stays up until onEventMainThread calls showContent.
		showLoading();
		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request",
						new AppEvent.OrganInfoEvent(infoRequest)));
	}

	/**
	 * showContent runs before the response is handled, so the loading view is cleared even when
	 * onSuccess is never called.
	 */
	public void onEventMainThread(AppEvent.OrganInfoEvent event) {
		showContent();
		handleResponseWithHandler(event.getExtra(), handler,
				new BaseActivity.ResponseCallback() {
					public void onSuccess(Object data) {
						organizationDetail = DataParser.parseOrg(data);
						bindData();
					}
				});
	}

	/**
	 * Re-sends the same request that onCreate sends.
	 */
	@Override
	public void loadData() {
		requestOrganizationInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// The logo is captured as currently drawn; when capture gives null the bundled
			// logo_100 resource is decoded instead, so shareBitmap is non-null when the dialog
			// opens.
			shareBitmap = BitmapUtil.captureBitmap(logoImage);
			if(shareBitmap == null){
				shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
			}
			ShareDialogHelper dialogHelper = new ShareDialogHelper(this, shareListener);
			dialogHelper.createDialog();
			break;
		case R.id.btn_favorite://收藏
			// Clicks before the detail has loaded, or with an empty id, are ignored.
			if(organizationDetail == null || StringUtils.isEmpty(organizationDetail.getRealName())){
				return;
			}
			if (UserPrefs.isLoggedIn(this)) {
				if(favoriteButton.isSelected()){
                    CollectPresenter presenter = new CollectPresenter(this);
					// The id is parsed with Integer.valueOf, so a non-numeric value throws
					// NumberFormatException; type code 4 is passed, and the selection flips right
					// after the call without waiting for its result.
					presenter.cancelCollect(4, Integer.valueOf(organizationDetail.getRealName()));
					favoriteButton.setSelected(false);
				}else{
                    CollectPresenter presenter = new CollectPresenter(this);
					presenter.addCollect(4, Integer.valueOf(organizationDetail.getRealName()));
					favoriteButton.setSelected(true);
				}
			} else {
				// Not logged in: a toast is shown and the button state stays unchanged.
				ToastUtil.showToast(this, "亲,登录后才可收藏哦!");
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享捕获
	 */
	private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {
		// Share titles read nameText, so before bindData they are formatted with whatever text the
		// layout holds.
		@Override
		public void onWeixinShare() {
			// 微信分享
			WeChatShareUtil.shareWebpageToFriend(DetailOrganizationActivity.this
					, "http://share.example/app", 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					getString(R.string.normal_share_app_context),
					shareBitmap);
		}
		
		@Override
		public void onQQShare() {
			// qq分享
			QQShareUtil.shareWebpageToQQ(DetailOrganizationActivity.this, 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					getString(R.string.normal_share_app_context), 
					"http://cdn.example/"+logoImage.getTag(), 
					"http://share.example/app");
		}
		
		@Override
		public void onQzoneShare() {
			// QQ空间分享
			ArrayList<String> imageUrls = new ArrayList<String>();
			// The image URL is a fixed prefix plus the logo tag; before bindData sets the tag it
			// is null and the URL ends in "null".
			imageUrls.add("http://cdn.example/"+logoImage.getTag());
			// The summary uses one of AppConfig.tips at a random index from nextInt(3), which is
			// 0, 1 or 2, so tips needs at least three entries.
			QQShareUtil.shareImagesToQzone(DetailOrganizationActivity.this, 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					String.format(getString(R.string.app_share_app_context), AppConfig.tips[new Random().nextInt(3)], "", ""),
					"http://share.example/app",
					imageUrls);
		}

		@Override
		public void onWeiboShare() {
			// 调用微博分享
			if ("4".equals(UserPrefs.getLoginTag(DetailOrganizationActivity.this))) {
				if (!weiboApi.isWeiboAppInstalled()) {
					Oauth2AccessToken accessToken = UserPrefs
							.getWeiboToken(DetailOrganizationActivity.this);
					SinaShareUtil.uploadStatusWithImage(
							new StatusesAPI(accessToken),
							DetailOrganizationActivity.this,
							String.format(getString(R.string.app_share_sina_context),
									nameText.getText().toString(),
									AppConfig.tips[new Random().nextInt(3)],
									getString(R.string.wb_app_tag),
									"http://share.example/app"),
									shareBitmap);
				} else {
					Oauth2AccessToken accessToken = UserPrefs
							.getWeiboToken(DetailOrganizationActivity.this);
					SinaShareUtil.uploadStatusWithImage(
							new StatusesAPI(accessToken),
							DetailOrganizationActivity.this,
							String.format(getString(R.string.app_share_sina_context),
									nameText.getText().toString(),
									AppConfig.tips[new Random().nextInt(3)],
									getString(R.string.wb_app_tag),
									"http://share.example/app"),
									shareBitmap);
				}
			} else {
				// With an empty temporary token, SinaLoginHelper runs the authorization and its
				// onFinished callback then calls shareToWeibo; the SSO result reaches the helper
				// through onActivityResult.
				if (StringUtils.isEmpty(UserPrefs.getTempWeiboToken(
						DetailOrganizationActivity.this).getToken())) {
					new SinaLoginHelper(
							DetailOrganizationActivity.this,
							new SinaLoginHelper.SinaLoginCallback() {
								@Override
								public void onFinished() {
									// 三方网站登录授权完成后再分享
									shareToWeibo();
								}

								@Override
								public void onUserLoaded(User userInfo) {
								}
							}, 1);
				} else {
					// 已经登录授权过
					shareToWeibo();
				}
			}
		}

		@Override
		public void onMomentsShare() {
			WeChatShareUtil.shareWebpageToTimeline(DetailOrganizationActivity.this
					,"http://share.example/app", 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					getString(R.string.normal_share_app_context),
					shareBitmap);
		}

		@Override
		public void onMessageShare() {
			// Opens the system SMS composer with the formatted body and no recipient.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			mIntent.putExtra("sms_body",String.format(getString(R.string.message_share_app_context),"http://share.example/app"));
			startActivity(mIntent);
		}
	};

	/**
	 * 微博分享
	 */
	public void shareToWeibo() {
		// This path sends the bundled sharewb image with the temporary token rather than the
		// captured logo.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sharewb);

		if (!weiboApi.isWeiboAppInstalled()) {
			Oauth2AccessToken accessToken = UserPrefs
					.getTempWeiboToken(DetailOrganizationActivity.this);
			SinaShareUtil.uploadStatusWithImage(new StatusesAPI(accessToken),
					DetailOrganizationActivity.this,
					String.format(getString(R.string.app_share_sina_context),
							nameText.getText().toString(),
							AppConfig.tips[new Random().nextInt(3)],
							getString(R.string.wb_app_tag),
							"http://share.example/app"), bitmap);
		} else {
			Oauth2AccessToken accessToken = UserPrefs
					.getTempWeiboToken(DetailOrganizationActivity.this);
			SinaShareUtil.uploadStatusWithImage(new StatusesAPI(accessToken),
					DetailOrganizationActivity.this,
					String.format(getString(R.string.app_share_sina_context),
							nameText.getText().toString(),
							AppConfig.tips[new Random().nextInt(3)],
							getString(R.string.wb_app_tag),
							"http://share.example/app"), bitmap);
		}
	}

	/**
	 * 当SSO授权Activity退出时，该函数被调用。
	 *
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The SSO handler is held statically by SinaLoginHelper and is null unless a login was
		// started; when present it receives each activity result so the authorization can
		// complete.
		if(SinaLoginHelper.getSsoHandler() != null){
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode,resultCode, data);
		}
	}
}
