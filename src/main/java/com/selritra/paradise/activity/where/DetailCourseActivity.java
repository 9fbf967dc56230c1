/*
 * Shows the detail page of one course. On creation it reads a UserInfo from the intent extras,
 * sends a course_info request whose response returns through the Handler, parses it into a
 * Storefront and fills the views. Binding sets detail, history, the logo image's tag and isLogo,
 * which the click handlers and share listener later read, so those actions depend on the response
 * having arrived. On destroy the viewing record is saved to history, and onActivityResult passes
 * Weibo single sign-on results on.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.controller.ClassListController;
import com.selritra.paradise.controller.CollectPresenter;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.model.Attachment;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.Storefront;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.DataParser;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.action.DialogClickListener;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.HtmlUtil;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Uses the loading/content switching of LoadingBaseActivity, receives network replies as a
 * Handler.Callback and handles its own button clicks as the View.OnClickListener.
 */
public class DetailCourseActivity extends LoadingBaseActivity
implements Handler.Callback, View.OnClickListener {

	private final String TAG4 = DetailCourseActivity.class.getSimpleName();

	/**
	 * Static, so the name from the most recently bound course stays readable after this activity
	 * is gone; bindCourseData assigns it.
	 */
	public static String courseName;
	public static String courseIdCache;

	private ClassListController controller;
	
	/**
	 * Built in bindCourseData and saved in onDestroy; it stays null if no course response was ever
	 * bound.
	 */
	private HistoryRecord history;

	private TextView nameView;
	private TextView channelNameLabel;
	private TextView channelNameView;
	private TextView attentionNumView;
	private ImageView authenticateIcon;

	private RatingBar ratingBar;
	private ZXHImageView logoImage;
	private WebView webView;
	private Button favoriteButton;
	private Button shareButton;

	private Button telButton;
	private Button reserveButton;

	private HttpRequest courseRequest;
	private Handler handler;
	/**
	 * Comes from the launching intent; its realName is sent as the course_id of the request.
	 */
	private UserInfo whereBase;
	/**
	 * Null until a successful response is parsed, which is why several click cases return early
	 * when it is null.
	 */
	private Storefront detail;
	
	public IWeiboShareAPI weiboApi = null;
	private Bitmap shareBitmap;
	private boolean isLogo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.activity_detail_course2);
		// The handler must exist before requestCourseInfo, because RequestSender delivers the
		// reply to it.
		handler = new Handler(this);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a UserInfo under "WhereBasePo.key"; requestCourseInfo
		// reads it straight away.
		whereBase = (UserInfo) bundle.getSerializable("WhereBasePo.key");

		initViews();
		requestCourseInfo();
		// The share API is created after the request is sent; only the Weibo share path uses it.
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	}

	private void initViews() {
		setTitle(R.string.course_title);
		controller = new ClassListController(this);
		controller.setTitleRes(R.string.course_class);

		nameView = (TextView) findViewById(R.id.txt_name);
		channelNameView = (TextView) findViewById(R.id.txt_channel_name_);
		authenticateIcon = (ImageView) findViewById(R.id.imgv_authenticate);
		attentionNumView = (TextView) findViewById(R.id.txt_attention_num);
		favoriteButton = (Button) findViewById(R.id.btn_favorite);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webview);
		
		// Tapping the logo area opens the channel's detail page, once detail is loaded.
		findViewById(R.id.rlyt_logo).setOnClickListener(this);
	}
		
	private void bindCourseData() {
		history = HistoryManager.fromRecord(detail);
		// The history record is tagged with object type "2" before it is saved in onDestroy.
		history.setObjType("2");
		courseName = detail.getUserName();
		controller.showItems(detail.getProducts(), detail.getChannel());

		nameView.setText(detail.getUserName());
		nameView.requestFocus();
		attentionNumView.setText(detail.getChannel().getAttentionNum() + "关注");
		// A pageSize of 1 starts the favorite button selected; the favorite click toggles from
		// this state.
		if (1 == detail.getPageSize()) {
			favoriteButton.setSelected(true);
		}
		
		// Only the first attachment is shown in the web view; with no attachments the web view is
		// left unloaded.
		if(detail.getAttachments().size() > 0) {
			Attachment attachment = detail.getAttachments().get(0);
			HtmlUtil.setupWebView(webView, attachment.getFileUrl());
		}
		

		// branch
		channelNameLabel = (TextView) findViewById(R.id.txt_channel_name);
		// The channel name is written to both the plain view and the label found just above.
		channelNameView.setText(detail.getChannel().getUserName());
		channelNameLabel.setText(detail.getChannel().getUserName());

		ratingBar = (RatingBar) findViewById(R.id.rb_star);
		ratingBar.setRating(detail.getChannel().getTotalLevel());

		reserveButton = (Button) findViewById(R.id.btn_channel_reserve);
		reserveButton.setOnClickListener(this);
		telButton = (Button) findViewById(R.id.btn_channel_tel);
		// The call button gets the channel's number and the history record, so the dialog listener
		// can use both.
		telButton.setOnClickListener(new DialogClickListener(this, detail
				.getChannel().getAccNbr(), history));
		
		logoImage = (ZXHImageView) findViewById(R.id.imgv_logo);

		// storeFront logo
		if (detail.getCategories().size() > 0) {
			String logoUrl = detail.getCategories().get(0).getUnit();
			if(!TextUtils.isEmpty(logoUrl)){
				// The tag is set before displayPlain, and the share code reads this same tag
				// later.
				logoImage.setTag(logoUrl);
				logoImage.displayPlain(new ImageLoadFailListener());
			}else{
				isLogo = false;
				logoImage.setTag("http://app.example/images/share.png");
			}
			// The photo path is copied to history even when it is empty.
			history.setPhotoPath(detail.getCategories().get(0).getUnit());
			// Only a count of exactly 1 shows the authentication icon; any other value hides it.
			if (detail.getCategories().get(0).getCount() == 1) {
				authenticateIcon.setVisibility(View.VISIBLE);
			} else {
				authenticateIcon.setVisibility(View.GONE);
			}
		}else{
			isLogo = false;
			logoImage.setTag("http://app.example/images/share.png");
		}
	}
	
	/**
	 * When the logo fails to load, the tag becomes the full fallback URL and isLogo false, so the
	 * shares use that URL unchanged.
	 */
	class ImageLoadFailListener extends SimpleImageLoadingListener{
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			isLogo = false;
			logoImage.setTag("http://app.example/images/share.png");
		}
	}

	@Override
	protected void onDestroy() {
		// Any exception while saving history, including a null history when no response was bound,
		// is only printed, so super.onDestroy still runs.
		try {
			history.setModularId(2);
			HistoryManager.saveHistory(this, history);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void requestCourseInfo() {
		courseRequest = new HttpRequest();
		courseRequest.setMethod("course_info");
		// The request body is the course_info method with one course_id child taken from the
		// intent's UserInfo.
		courseRequest.addChild(new Node("course_id", whereBase.getRealName()));

		// The loading view stays up until handleMessage calls showContent for success or for
		// message 5001.
		showLoading();

		// The code 10008 comes back as msg.what and selects the parsing case in handleMessage.
		RequestSender.send(10008, courseRequest,
				handler);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 10008:
				handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
					@Override
					public void onSuccess(Object data) {
						// The content view is shown before parsing, then detail is set and
						// bindCourseData fills the views.
						showContent();
						detail = DataParser.parseCourse(data);
						bindCourseData();
					}
				});
				break;
			case 5001:
				// Message 5001 restores the content view and shows a network-error toast instead
				// of binding data.
				showContent();
				ToastUtil.showNetworkError(this);
				break;
			default:
				break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void loadData() {
		// The retry path of the loading screen simply sends the same course request again.
		requestCourseInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_channel_reserve: //预约
				// The reservation screen gets a new UserInfo carrying the channel's id and name,
				// with the id also passed separately.
				UserInfo userInfo = new UserInfo();
				userInfo.setRealName(detail.getChannel().getRealName());
				userInfo.setUserName(detail.getChannel().getUserName());
				Navigator.startReservationActivity(this, userInfo,
						userInfo.getRealName(),
						1);
				break;
			case R.id.btn_favorite: //收藏
				// Favoriting needs a login; the button state flips right after the request is
				// issued, without waiting for its result, and Integer.valueOf throws if the id is
				// not a decimal integer.
				if(UserPrefs.isLoggedIn(this)) {
					if(detail==null) return;
					if(favoriteButton.isSelected()){
						new CollectPresenter(this).cancelCollect(2,Integer.valueOf(detail.getId()));
						favoriteButton.setSelected(false);
					}else{
						new CollectPresenter(this).addCollect(2, Integer.valueOf(detail.getId()));
						favoriteButton.setSelected(true);
					}
				} else {
					ToastUtil.showToast(this, "亲,登录后才可收藏哦!");
				}
				break;
			case R.id.btn_share:  //分享
				// The share image is taken from the logo view, falling back to the bundled logo;
				// it is kept in a field for the WeChat and Weibo shares.
				shareBitmap = BitmapUtil.fromImageView(logoImage);
				if(shareBitmap==null){
	    			shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
	    		}
				new ShareDialogHelper(DetailCourseActivity.this, shareListener).createDialog();
				break;
			case R.id.btn_school: //学校
				if(detail==null || TextUtils.isEmpty(detail.getSchoolId())) return;
				UserInfo obj1 = new UserInfo();
				obj1.setRealName(detail.getSchoolId());
				obj1.setUserName(detail.getSchoolName());
				Navigator.startChannelDetail(this, obj1);
				break;
			case R.id.rl_goto_grade_list: // 同类课程列表
				Intent intent = new Intent(this, GradeContentListActivity.class);
				startActivity(intent);
				break;
			case R.id.rlyt_logo:
				if(detail==null) return;
				Navigator.startChannelDetail(this, detail.getChannel());
				break;
		}
	}
	
	/**
	 * Every share titles the post by formatting the course name currently shown in nameView.
	 */
	private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {
		
		@Override
		public void onWeixinShare() {
			WeChatShareUtil.shareWebpageToFriend(DetailCourseActivity.this, "http://dwz.cn/B8Oe3", String.format(getString(R.string.normal_share_app_title), (nameView.getText().toString())), getString(R.string.normal_share_app_context), shareBitmap);
		}
		
		@Override
		public void onQQShare() {
			// With isLogo true the tag is a path and is prefixed with the file host; otherwise the
			// tag is already a full URL.
			if(isLogo){
				QQShareUtil.shareWebpageToQQ(DetailCourseActivity.this, String.format(getString(R.string.normal_share_app_title),(nameView.getText().toString())), getString(R.string.normal_share_app_context), "http://files.example/"+logoImage.getTag(), "http://dwz.cn/B8Oe3");
			}else{
				QQShareUtil.shareWebpageToQQ(DetailCourseActivity.this, String.format(getString(R.string.normal_share_app_title),(nameView.getText().toString())), getString(R.string.normal_share_app_context), (String) logoImage.getTag(), "http://dwz.cn/B8Oe3");
			}
		}
		
		@Override
		public void onQzoneShare() {
			ArrayList<String> list = new ArrayList<String>();
			if(isLogo){
				list.add("http://files.example/"+logoImage.getTag());
			}else{
				list.add((String) logoImage.getTag());
			}
			// new Random().nextInt(3) picks index 0, 1 or 2, so AppConfig.tips needs at least
			// three entries.
			QQShareUtil.shareImagesToQzone(DetailCourseActivity.this,
					String.format(getString(R.string.normal_share_app_title),(nameView.getText().toString())),
					String.format(getString(R.string.app_share_app_context), AppConfig.tips[new Random().nextInt(3)] , "", ""),
					"http://dwz.cn/B8Oe3", list);
		}
		
		@Override
		public void onWeiboShare() {
			// A login tag of "4" posts with the saved Weibo token; otherwise the temporary token
			// is used, and if it is empty SinaLoginHelper logs in first and shareToWeibo runs from
			// onFinished.
			if("4".equals(UserPrefs.getLoginTag(DetailCourseActivity.this))){
				if(!weiboApi.isWeiboAppInstalled()){
					Oauth2AccessToken accessToken = UserPrefs.getWeiboToken(DetailCourseActivity.this);
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					SinaShareUtil.uploadStatusWithImage(statusesAPI, DetailCourseActivity.this,
							String.format(getString(R.string.app_share_sina_context), nameView.getText().toString(),
									AppConfig.tips[new Random().nextInt(3)] , getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), shareBitmap);
				}else{
					Oauth2AccessToken accessToken = UserPrefs.getWeiboToken(DetailCourseActivity.this);
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					SinaShareUtil.uploadStatusWithImage(statusesAPI, DetailCourseActivity.this,
							String.format(getString(R.string.app_share_sina_context), nameView.getText().toString(),
									AppConfig.tips[new Random().nextInt(3)] , getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), shareBitmap);
				}
			}else{
				Oauth2AccessToken accessToken = UserPrefs.getTempWeiboToken(DetailCourseActivity.this);
				if(StringUtils.isEmpty(accessToken.getToken())){
					new SinaLoginHelper(DetailCourseActivity.this, new SinaLoginHelper.SinaLoginCallback() {
						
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
			WeChatShareUtil.shareWebpageToTimeline(DetailCourseActivity.this, "http://dwz.cn/B8Oe3", String.format(getString(R.string.normal_share_app_title),(nameView.getText().toString())), getString(R.string.normal_share_app_context), shareBitmap);
		}
		
		@Override
		public void onMessageShare() {
			// Opens the SMS app with an empty recipient and a body holding the share link.
			Uri smsToUri = Uri.parse("smsto:");  
		    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);  
		    intent.putExtra("sms_body", String.format(getString(R.string.message_share_app_context), "http://dwz.cn/B8Oe3"));  
		    startActivity(intent);  
		}
	};
	
	/**
	 * Posts with the temporary Weibo token and the bundled sharewb image rather than shareBitmap.
	 */
	public void shareToWeibo() {
		Bitmap bmp = BitmapFactory.decodeResource(DetailCourseActivity.this.getResources(), R.drawable.sharewb);
		if(!weiboApi.isWeiboAppInstalled()){
			Oauth2AccessToken accessToken = UserPrefs.getTempWeiboToken(DetailCourseActivity.this);
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			SinaShareUtil.uploadStatusWithImage(statusesAPI, DetailCourseActivity.this,
					String.format(getString(R.string.app_share_sina_context),nameView.getText().toString(),
							AppConfig.tips[new Random().nextInt(3)], getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), bmp);
		}else{
			Oauth2AccessToken accessToken = UserPrefs.getTempWeiboToken(DetailCourseActivity.this);
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			SinaShareUtil.uploadStatusWithImage(statusesAPI, DetailCourseActivity.this,
					String.format(getString(R.string.app_share_sina_context),nameView.getText().toString(),
							AppConfig.tips[new Random().nextInt(3)], getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), bmp);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the Weibo single sign-on handler when SinaLoginHelper holds one, so
		// a login started from the Weibo share can finish.
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode,
					resultCode, data);
		}
	}


}
