/*
 * Shows one school's detail screen. onCreate reads the passed UserInfo, shows its logo and sends a
 * "school_info" request through AppServiceManager. onEvent parses the response into schoolDetail,
 * and bindData fills the texts, address and phone buttons, photo gallery and favorite state, and
 * asks HttpManager to fetch the school's HTML. That HTML comes back as a Message on the handler,
 * for which this activity is the callback, and handleMessage shows its text in contentText. Once
 * the detail has loaded, the favorite button adds or cancels a collection entry. The share dialog
 * posts to WeChat, QQ, Qzone, Weibo or SMS; Weibo may first run an SSO login.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.R;
import com.selritra.paradise.action.DialogClickListener;
import com.selritra.paradise.action.ItemClickListener;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.activity.common.WebViewActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.controller.CollectPresenter;
import com.selritra.paradise.controller.PhotoGalleryPresenter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.ProfileInfo;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.http.HttpManager;
import com.selritra.paradise.parse.DataParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.HtmlUtil;
import com.selritra.paradise.util.RsaEncryptor;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 学校详情<br/>
 */
public class DetailSchoolActivity extends LoadingBaseActivity implements
		Handler.Callback, View.OnClickListener {
	private final String TAG = DetailSchoolActivity.class.getSimpleName(); // 日志标记
	static String DEMO_URL = "http://203.0.113.10:8081/demo1.html";
	private TextView nameText;
	private TextView levelText;
	private TextView streetText;
	private Button addressButton;
	private Button telButton;
	private Button favoriteButton;
	private Button shareButton;
	private ZXHImageView logoImage;

	/**
	 * Null until the first successful school_info response; favorite clicks are ignored while it
	 * is null.
	 */
	private ProfileInfo schoolDetail;
	/**
	 * Item passed in through the intent; its real name is sent as the school id, and its remark,
	 * province and city feed the logo and history record.
	 */
	private UserInfo wherePo;
	private HttpRequest infoRequest;
	/**
	 * Built with this activity as its Handler.Callback, so messages posted to it by the HTML fetch
	 * land in handleMessage.
	 */
	private Handler handler;
	/**
	 * Thumbnail gallery presenter, created in initViews and filled in bindData only when the
	 * detail has entries.
	 */
	private PhotoGalleryPresenter channelHelper;
	private HistoryRecord detailHelper;
    /**
     * Tapping this area opens the full HTML page in WebViewActivity.
     */
    private LinearLayout detailLayout;
    /**
     * Receives the tag-stripped HTML text from handleMessage.
     */
    private TextView contentText;
    private ZXHImageView photoImage;

	/**
	 * 用于第三方分享中微博分享时需要的对象，在onCreate中使用WeiboSDK.createWeboAPI(...)初始化后，
	 * 可直接使用!初始化所需参数可参看API
	 *
	 */
	public IWeiboShareAPI weiboApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.activity_detail_school);

		// handler must exist before bindData passes it to fetchHtml and before responses are
		// handled with it.
		handler = new Handler(this);
		// getExtras() must not be null: a serializable UserInfo is expected under
		// "WhereBasePo.key", and initViews reads its remark straight away.
		wherePo = (UserInfo) getIntent().getExtras().getSerializable(
				"WhereBasePo.key");
		initViews();
			requestSchoolInfo();
			weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	}

	private void initViews() {
		setTitle(R.string.school_title);
		channelHelper = new PhotoGalleryPresenter(this);
		nameText = (TextView) findViewById(R.id.txt_name);
		levelText = (TextView) findViewById(R.id.txt_level);
		streetText = (TextView) findViewById(R.id.txt_street);
		logoImage = (ZXHImageView) findViewById(R.id.imgv_logo);
		addressButton = (Button) findViewById(R.id.btn_address);
		telButton = (Button) findViewById(R.id.btn_tel);
		// The logo tag comes from the passed item, so the QQ and Qzone share URLs have an image
		// value even before the detail loads.
		logoImage.setTag(wherePo.getRemark());
		logoImage.displayPlain(null);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        contentText = (TextView) findViewById(R.id.tv_content);
        photoImage = (ZXHImageView) findViewById(R.id.img_photo);
		favoriteButton = (Button) findViewById(R.id.btn_favorite);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
	}

	/**
	 * Called only from the success callback. It starts the HTML fetch first, then builds the
	 * history record and fills the views; getLocation() must be non-null here.
	 */
	private void bindData() {
		// The slug is fetched as HTML; the result comes back through handler to handleMessage,
		// which fills contentText.
		HttpManager.getInstance().fetchHtml(schoolDetail.getSlug(), handler, true);
		detailHelper = HistoryManager.fromRecord(schoolDetail);
		detailHelper.setObjType("0");
		detailHelper.setPhotoName(wherePo.getProvince());
		detailHelper.setPhotoId(wherePo.getCity());
		detailHelper.setPhotoPath(wherePo.getRemark());
		// 标题
		nameText.setText(schoolDetail.getUserName());
		nameText.requestFocus();
		// 描述
		levelText.setText(schoolDetail.getDescription());
		streetText.setText(schoolDetail.getLocation().getCity());
		addressButton.setText(schoolDetail.getLocation().getDetail());
		// An empty phone number hides the phone button; its DialogClickListener is still attached
		// below.
		if (StringUtils.isEmpty(schoolDetail.getAccNbr())) {
			telButton.setVisibility(View.GONE);
		} else {
			telButton.setText(schoolDetail.getAccNbr());
		}

		if (schoolDetail.getEntries().size() > 0) {
			// 照片大小
			int width = getResources().getDisplayMetrics().widthPixels;
			int padding = getResources().getDimensionPixelSize(R.dimen.dim_10);
			width = (width - padding * 4) / 3;
			int imageHeight = width * 2 / 3;

			// 添加通道照片区
			channelHelper.onPageSelected(R.string.school_photo);
			channelHelper.setThumbSize(width, imageHeight);
			// With no entries the gallery presenter is never given a title, size or photos.
			channelHelper.setPhotos(schoolDetail.getEntries());
		}

		addressButton.setOnClickListener(new ItemClickListener(this,
				schoolDetail));
		telButton.setOnClickListener(new DialogClickListener(this,
				schoolDetail.getAccNbr(), detailHelper));
		// The detail area opens WebViewActivity with the same slug as "html" and the school name
		// as title.
		detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailSchoolActivity.this,
						WebViewActivity.class);
				intent.putExtra("html", schoolDetail.getSlug());
				intent.putExtra("title", schoolDetail.getUserName());
				startActivity(intent);
			}
		});

		// A revision of 1 marks the school as already collected, so the button starts selected and
		// the next click cancels.
		if(1 == schoolDetail.getRevision()){
			favoriteButton.setSelected(true);
		}
	}

	@Override
	protected void onDestroy() {
		// If no response ever arrived, detailHelper is null; the exception is caught and printed
		// so super.onDestroy still runs, and no history is written.
		try {
			detailHelper.setModularId(2);
			HistoryManager.saveHistory(this, detailHelper);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 获取学校详情数据
	 */
	public void requestSchoolInfo() {
		infoRequest = new HttpRequest();
		infoRequest.setMethod("school_info");
		// Only the school id is sent, taken from the passed item's real name.
		infoRequest.addChild(new Node("school_id", wherePo.getRealName()));
		showLoading();
		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request",
						new AppEvent.SchoolInfoEvent(infoRequest)));
	}

	/**
	 * showContent runs before the response is handled, so the loading view is cleared even when
	 * onSuccess is never called.
	 */
	public void onEvent(AppEvent.SchoolInfoEvent event) {
		showContent();
		handleResponseWithHandler(event.getExtra(), handler,
				new BaseActivity.ResponseCallback() {
					public void onSuccess(Object data) {
						schoolDetail = DataParser.parseSchool(data);
						bindData();
					}
				});
	}

	/**
	 * Re-sends the same request that onCreate sends.
	 */
	@Override
	public void loadData() {
		requestSchoolInfo();
	}

	/**
	 * Only what code 90001 is acted on: obj is cast to String, HtmlUtil strips its tags, and the
	 * rest is rendered with Html.fromHtml into contentText. Other codes are ignored. Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 90001:
			showContent();
			String gzipString = (String) msg.obj;
			contentText.setText(Html.fromHtml(HtmlUtil.stripHtmlTags(gzipString)));
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// Sharing needs no loaded data: each callback decodes its own bundled bitmap or uses
			// the logo tag set in initViews.
			ShareDialogHelper dialogHelper = new ShareDialogHelper(this, shareListener);
			dialogHelper.createDialog();
			break;
		case R.id.btn_favorite://收藏
			// 详情尚未加载时不处理
			if (schoolDetail == null || StringUtils.isEmpty(schoolDetail.getRealName())) {
				return;
			}
			if (UserPrefs.isLoggedIn(this)) {
				if(favoriteButton.isSelected()){
                    CollectPresenter presenter = new CollectPresenter(this);
					// The real name is parsed with Integer.valueOf, so a non-numeric value throws
					// NumberFormatException; type code 3 is passed, and the selection flips
					// without waiting for the result.
					presenter.cancelCollect(3, Integer.valueOf(schoolDetail.getRealName()));
					favoriteButton.setSelected(false);
				}else{
                    CollectPresenter presenter = new CollectPresenter(this);
					presenter.addCollect(3, Integer.valueOf(schoolDetail.getRealName()));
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
		@Override
		public void onWeixinShare() {
			// 微信分享
			Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
			WeChatShareUtil.shareWebpageToFriend(DetailSchoolActivity.this,
					"http://share.example/app", 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					getString(R.string.normal_share_app_context),shareBitmap);
		}

		@Override
		public void onQQShare() {
			// qq分享
			QQShareUtil.shareWebpageToQQ(DetailSchoolActivity.this,
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					getString(R.string.normal_share_app_context),
					RsaEncryptor.buildEncryptedUrl("" + logoImage.getTag()), 
					"http://share.example/app");
		}

		@Override
		public void onQzoneShare() {
			// QQ空间分享
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(RsaEncryptor.buildEncryptedUrl("" + logoImage.getTag()));
			// The summary uses one of AppConfig.tips at a random index 0, 1 or 2 from nextInt(3),
			// so tips needs at least three entries.
			QQShareUtil.shareImagesToQzone(DetailSchoolActivity.this, 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					String.format(getString(R.string.app_share_app_context), AppConfig.tips[new Random().nextInt(3)], "", ""),
					"http://share.example/app",
					imageUrls);
		}

		@Override
		public void onWeiboShare() {
			// 调用微博分享
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharewb);
			// A login tag of "4" shares with the stored Weibo token; any other tag uses the
			// temporary token, logging in first when that token is empty.
			if ("4".equals(UserPrefs.getLoginTag(DetailSchoolActivity.this))) {
				if (!weiboApi.isWeiboAppInstalled()) {
					Oauth2AccessToken accessToken = UserPrefs
							.getWeiboToken(DetailSchoolActivity.this);
					SinaShareUtil
							.uploadStatusWithImage(
									new StatusesAPI(accessToken),
									DetailSchoolActivity.this,
									String.format(
											getString(R.string.app_share_sina_context),
											nameText.getText().toString(),
											AppConfig.tips[new Random()
													.nextInt(3)],
											getString(R.string.wb_app_tag),
											"http://share.example/app"),
									bitmap);
				} else {
					Oauth2AccessToken accessToken = UserPrefs
							.getWeiboToken(DetailSchoolActivity.this);
					SinaShareUtil
							.uploadStatusWithImage(
									new StatusesAPI(accessToken),
									DetailSchoolActivity.this,
									String.format(
											getString(R.string.app_share_sina_context),
											nameText.getText().toString(),
											AppConfig.tips[new Random()
													.nextInt(3)],
											getString(R.string.wb_app_tag),
											"http://share.example/app"),
									bitmap);
				}
			} else {
				// With an empty temporary token, SinaLoginHelper runs the authorization and its
				// onFinished callback then calls shareToWeibo; the SSO result reaches the helper
				// through onActivityResult.
				if (StringUtils.isEmpty(UserPrefs
						.getTempWeiboToken(DetailSchoolActivity.this).getToken())) {
					new SinaLoginHelper(
							DetailSchoolActivity.this,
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
			// 微信朋友圈分享
			Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
			WeChatShareUtil.shareWebpageToTimeline(DetailSchoolActivity.this, "http://share.example/app", 
					String.format(getString(R.string.normal_share_app_title),nameText.getText().toString()),
					getString(R.string.normal_share_app_context),shareBitmap);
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
		// This path always uses the temporary token read at call time, so it must run after
		// authorization has stored one.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sharewb);

		if (!weiboApi.isWeiboAppInstalled()) {
			Oauth2AccessToken accessToken = UserPrefs
					.getTempWeiboToken(DetailSchoolActivity.this);
			SinaShareUtil.uploadStatusWithImage(new StatusesAPI(accessToken),
					DetailSchoolActivity.this,
					String.format(getString(R.string.app_share_sina_context),
							nameText.getText().toString(),
							AppConfig.tips[new Random().nextInt(3)],
							getString(R.string.wb_app_tag),
							"http://share.example/app"), bitmap);
		} else {
			Oauth2AccessToken accessToken = UserPrefs
					.getTempWeiboToken(DetailSchoolActivity.this);
			SinaShareUtil.uploadStatusWithImage(new StatusesAPI(accessToken),
					DetailSchoolActivity.this,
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
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode,
					resultCode, data);
		}
	}

}
