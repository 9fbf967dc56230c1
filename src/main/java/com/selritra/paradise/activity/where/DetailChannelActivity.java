/*
 * Shows the detail page of one channel, identified by the UserInfo extra whose getRealName value
 * is sent as the channel id. onCreate builds the views and sends a channel_info request and a
 * user_reviews_total request through RequestSender; onResume sends a second user_reviews_total
 * request. Replies come back on the Handler, and handleMessage routes them by message code to
 * bindData, showLabels or showReviewCount. channelInfo stays null until the channel reply arrives,
 * so click handlers check it first, and the history record built in bindData is saved in
 * onDestroy. The share actions read the logo view's tag, which binding sets and
 * LogoLoadFailListener can replace.
 */
package com.selritra.paradise.activity.where;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.controller.CollectPresenter;
import com.selritra.paradise.controller.CourseListPresenter;
import com.selritra.paradise.controller.ExhibitListPresenter;
import com.selritra.paradise.controller.OrgDetailHeader;
import com.selritra.paradise.controller.PhotoStripPanel;
import com.selritra.paradise.controller.ReviewSummaryPresenter;
import com.selritra.paradise.controller.TypeGridHelper;
import com.selritra.paradise.model.Attachment;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.LabelEntry;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.parse.DataParser;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ZXHImageView;
import com.selritra.paradise.view.widgt.PopupWindowFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Network replies reach this class through Handler.Callback, and every registered click reaches it
 * through View.OnClickListener.
 */
public class DetailChannelActivity extends LoadingBaseActivity implements
		Handler.Callback, View.OnClickListener {
	/**
	 * Created in initViews, which onCreate runs before onResume calls loadReviews on it.
	 */
	private ReviewSummaryPresenter commentAdapter;
	/**
	 * Overwritten by both requestChannelInfo and requestCommentCount, so it only holds whichever
	 * request was sent last.
	 */
	private HttpRequest request;
	private Handler handler;
	
	private TypeGridHelper labelAdapter;
	/**
	 * Deserialized from the launching intent; its getRealName value is the id sent as channel_id
	 * and as search_info.
	 */
	private UserInfo channelParam;
	/**
	 * Null until the 10006 reply is parsed, so every reader outside bindData must check it first.
	 */
	private ContentBundle channelInfo;
	private TextView orgNameText, nameText, attentionNumText,
			courseNumText, commentCountText,
			courseCountText, exhibitCountText;
	private Button addressButton, telButton;
	private RatingBar ratingBar;
	private Button favoriteButton, shareButton;
	private ImageButton consultButton;
	private ImageButton orgDetailButton;
	private ImageView nullImage, authenticateImage;
	private ZXHImageView logoImage , photoImage;
	private RelativeLayout picLayout;
	private TextView morePicText;
	private LinearLayout detailLayout;
	private TextView contentText;

	private PhotoStripPanel photoView;

	private CourseListPresenter courseHelper;
	private ExhibitListPresenter courseListHelper;

	// 历史记录
	private HistoryRecord statRecord;

	/**
	 * Captured when the share button is tapped and read later by the WeChat share callbacks and by
	 * the logged-in Weibo path.
	 */
	private Bitmap shareBitmap;

	private final String TAG3 = DetailChannelActivity.class.getSimpleName();
	private String photoId = "";
	private String photoName = "";
	/**
	 * Set in bindData from the first tag's unit or from the first photo entry, then copied into
	 * the history record.
	 */
	private String photoPath = "";
	
	private LinearLayout detailHeadLayout; // 机构和机构简介（创意图） 和宣传图集的大布局
	private LinearLayout propagandaLayout; // 宣传图集
	private OrgDetailHeader headerView;

	// -分享配置-----//
	public IWeiboShareAPI weiboShareApi = null;
	// -----------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_detail_channel2);
		// Built with this activity as its callback, so replies posted by RequestSender are handled
		// in handleMessage on the thread that runs onCreate.
		handler = new Handler(this);
		// The launching intent must carry the UserInfo under WhereBasePo.key; an intent without
		// extras makes this line throw.
		channelParam = (UserInfo) getIntent().getExtras().getSerializable(
				"WhereBasePo.key");
		// Must be set before requestCommentCount runs, because that request reads Defaults.keyword
		// instead of channelParam.
		Defaults.keyword = channelParam.getRealName();

		// Views must exist before the requests go out, since every reply handler writes into them.
		initViews();
		requestChannelInfo();
		requestCommentCount();

		// Course and exhibit presenters are built only for a non-empty id; otherwise both fields
		// stay null.
		if (!TextUtils.isEmpty(channelParam.getRealName())) {
			// 课程
			courseHelper = new CourseListPresenter(this,
					channelParam.getRealName());
			courseHelper.onCountChanged(R.string.channel_course);
			
			// 展览
			courseListHelper = new ExhibitListPresenter(this,
					channelParam.getRealName());
		}

		// -创建微博实例-----//
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// -----------------------//
	}

	@Override
	protected void onResume() {
		// Runs every time the page comes back to the foreground, so the review list and review
		// total are fetched again each time.
		commentAdapter.loadReviews();
		requestReviewTotal();
		// Restarts the brochure pager only when links were loaded, which pairs with the stop call
		// in onPause.
		if (channelInfo != null
				&& channelInfo.getLinks() != null
				&& channelInfo.getLinks().size() > 0) {
			headerView.startAutoScroll();

		}
		super.onResume();
	}

	private void initViews() {
		setTitle(R.string.channel_title);
		findViewById(R.id.imgbtn_reserve).setOnClickListener(this);
		consultButton = (ImageButton) findViewById(R.id.imgbtn_consult);
		orgDetailButton = (ImageButton) findViewById(R.id.ibtn_org_detail);
		authenticateImage = (ImageView) findViewById(R.id.imgv_authenticate);
		photoView = new PhotoStripPanel(this);
		labelAdapter = new TypeGridHelper(this);
		headerView = new OrgDetailHeader(this);
		detailHeadLayout = (LinearLayout) findViewById(R.id.channel_detail_head);
		propagandaLayout = (LinearLayout) findViewById(R.id.channel_detail_head_propaganda);
		
		// Both header variants start hidden; the channel reply makes exactly one of them visible.
		detailHeadLayout.setVisibility(View.GONE);
		propagandaLayout.setVisibility(View.GONE);
		
		nameText = (TextView) findViewById(R.id.txt_name);
		orgNameText = (TextView) findViewById(R.id.txt_org_name);
		attentionNumText = (TextView) findViewById(R.id.txt_attention_num);
		courseNumText = (TextView) findViewById(R.id.txt_course_num);
		courseCountText = (TextView) findViewById(R.id.tv_course_count);
		exhibitCountText = (TextView) findViewById(R.id.tv_exhibit_count);
		logoImage = (ZXHImageView) findViewById(R.id.imgv_logo);

		addressButton = (Button) findViewById(R.id.btn_address);
		telButton = (Button) findViewById(R.id.btn_tel);
		ratingBar = (RatingBar) findViewById(R.id.rb_star);
		picLayout = (RelativeLayout) findViewById(R.id.layout_channel_pic);
		picLayout.setOnClickListener(this);
		morePicText = (TextView) findViewById(R.id.tv_more_pic);
		findViewById(R.id.rl_goto_grade_list).setOnClickListener(this);
		findViewById(R.id.ll_comment).setOnClickListener(this);
		commentAdapter = new ReviewSummaryPresenter(this, false);
		detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
		detailLayout.setOnClickListener(this);
		findViewById(R.id.btn_detail).setOnClickListener(this);
		
		contentText = (TextView) findViewById(R.id.tv_content);
		photoImage = (ZXHImageView) findViewById(R.id.img_photo);
		favoriteButton = (Button) findViewById(R.id.btn_favorite);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

		commentCountText = (TextView) findViewById(R.id.tv_comment_count);
		nullImage = (ImageView) findViewById(R.id.img_null);
		// 纠错
		getUserButton().setText(R.string.error);
		getUserButton().setVisibility(View.VISIBLE);
		getUserButton().setOnClickListener(this);
	}

	/**
	 * Copies the parsed channelInfo into the page and the brochure header. It runs only from the
	 * 10006 success callback, after headerView.bindOrg when links exist. It also builds statRecord
	 * and attaches the listeners that need channel data.
	 */
	private void bindData() {
		nameText.setText(channelInfo.getTitle2());
		orgNameText.requestFocus();
		attentionNumText.setText(channelInfo.getAttentionNum() + "");
		courseNumText.setText(channelInfo.getCourseNum() + "");
		courseCountText.setText("全部" + channelInfo.getCourseNum() + "条");
		exhibitCountText.setText("全部" + channelInfo.getTotalCount() + "条");
		ratingBar.setRating(channelInfo.getTotalLevel());
		// A page number of 1 is shown as already collected; any other value leaves the favorite
		// button unselected.
		if (1 == channelInfo.getPageNumber()) {
			favoriteButton.setSelected(true);
		}

		// 显示地址
		if (channelInfo.getLocation() != null
				&& !StringUtils.isEmpty(channelInfo.getLocation().getDetail())) {
			addressButton.setText(channelInfo.getLocation().getDetail());
			headerView.addressButton.setText(channelInfo.getLocation()
					.getDetail());
		} else {
			addressButton.setVisibility(View.GONE);
			headerView.addressButton.setVisibility(View.GONE);
		}

		// 机构id 跳转到机构详情
		if (channelInfo.getTags2() != null && channelInfo.getTags2().size() > 0) {
			channelInfo.setTitle2(channelInfo.getTags2().get(0).getValue());
			if(channelInfo.getTags2().get(0).getName().equals("1")){
				orgNameText.setText(channelInfo.getTitle2()); // 直营店
				nameText.setVisibility(View.GONE);  //直营店不显示总机构名称
				orgDetailButton.setVisibility(View.GONE);//直营店不显示跳转总机构的 》 图标
			}else{
				orgNameText.setText(channelInfo.getSummary()); // 合作伙伴
				// Only in this branch do the logo frame and the arrow get a listener, so onClick's
				// org-detail case can be reached only for a first tag whose name is not "1".
				findViewById(R.id.fl_imgv_logo).setOnClickListener(this);
				orgDetailButton.setOnClickListener(this);
			}
		}
		// 拨打电话
		if (!StringUtils.isEmpty(channelInfo.getAccNbr())) {
			// Whitespace is stripped only for display. The dialog listeners below still receive
			// the raw getAccNbr value.
			String phoneNum = StringUtils.removeWhitespace(channelInfo
					.getAccNbr());
			String[] phones = phoneNum.split(",");
			telButton.setText(phoneNum);
		}else {
			telButton.setVisibility(View.GONE);	
		}
		
		// 处理logo图
		if(channelInfo.getTags2().size() > 0){
			if(!StringUtils.isEmpty(channelInfo.getTags2().get(0).getUnit())){
				photoPath = channelInfo.getTags2().get(0).getUnit();
				// The tag is set before each display call, and the share listeners later read this
				// same tag as the image path, with its "!logo" suffix.
				logoImage.setTag(photoPath + "!logo");
				logoImage.displayPlain(new LogoLoadFailListener());
				headerView.logoView.setTag(photoPath + "!logo");
				headerView.logoView.displayPlain(null);
			}
		}
		// 处理宣传图
		if(channelInfo.getEntries().size() > 0){
			// Seven equal cells fit across the screen after four dim_10 gaps. For example, a 1080
			// px width with a 30 px dimen gives (1080 - 120) / 7 = 137 px, and integer division
			// drops the remainder.
			int imgWidth = (getResources().getDisplayMetrics().widthPixels
					- getResources().getDimensionPixelSize(R.dimen.dim_10)*4) / 7;
			//处理logo图 
			if(logoImage.getTag() == null || "".equals((String)logoImage.getTag())){
				photoPath = channelInfo.getEntries().get(0).getValue();
				logoImage.setTag(photoPath + "!photo");
				logoImage.displayPlain(new LogoLoadFailListener());
				headerView.logoView.setTag(photoPath + "!photo");
				headerView.logoView.displayPlain(null);				
			}
			
			photoView.onPageSelected(R.string.channel_photo);
			photoView.setItemSize(imgWidth, imgWidth);
			morePicText.setText(channelInfo.getEntries().size() + "张图片");
			//图片大于4张时只取前4张,否则全部显示
			if(channelInfo.getEntries().size() > 4){
				List<TagItem> itemList = new ArrayList<TagItem>();
				for (int i = 0; i < 4; i++) {
					itemList.add(channelInfo.getEntries().get(i));
				}
				photoView.showPhotos(itemList);
			}else {
				photoView.showPhotos(channelInfo.getEntries());
			}
		}else{
			// With no entries the picture area is hidden, so its click case in onClick cannot
			// fire.
			picLayout.setVisibility(View.GONE);
		}
		// statRecord exists only after this point. If the page closes before the channel reply
		// arrives, onDestroy hits a null record and its catch block absorbs the exception.
		statRecord = HistoryManager.fromRecord(channelInfo);
		statRecord.setPhotoId(photoId);
		statRecord.setPhotoName(photoName);
		statRecord.setPhotoPath(photoPath);
		statRecord.setObjType("1");
		statRecord.setAuthentication(channelInfo.getAuthentication());

		addressButton.setOnClickListener(new ItemClickListener(this, channelInfo));
		telButton.setOnClickListener(new DialogClickListener(this, channelInfo.getAccNbr(), statRecord));
		// The consult button gets the same kind of listener as the phone button, with the same raw
		// number and history record.
		consultButton.setOnClickListener(new DialogClickListener(this, channelInfo.getAccNbr(), statRecord));
		// Only an authentication value of 1 shows the badge; every other value hides it.
		if (channelInfo.getAuthentication() == 1) {
			// 认证
			authenticateImage.setVisibility(View.VISIBLE);
		} else {
			authenticateImage.setVisibility(View.GONE);
		}

		// Only the first attachment is used: its file name fills the summary text, and its first
		// reviewer value plus "!small" becomes the photo tag.
		if(channelInfo.getAttachments().size() > 0){
			Attachment attachment = channelInfo.getAttachments().get(0);
			contentText.setText(attachment.getFileName() + "");
			if(attachment.getReviewers().size() > 0){
				photoImage.setVisibility(View.VISIBLE);
				photoImage.setTag(attachment.getReviewers().get(0).getValue() + "!small");
				photoImage.displayAbsolute(null);
			}
		}
	}

	/**
	 * Reads reviews_num from the reply and pushes the same string to three places. For example,
	 * "12" gives "全部12条", a header count of 12 and setCount("12"). For "0" the text is hidden but
	 * still filled in.
	 */
	private void showReviewCount(ApiResponse response) {
		String commentCount = String.valueOf(response.getValue("reviews_num").toString());
		if (commentCount.equals("0")) {
			commentCountText.setVisibility(View.GONE);
		} else {
			commentCountText.setVisibility(View.VISIBLE);
		}
		commentCountText.setText("全部" + commentCount + "条");
		headerView.commentCountView.setText(commentCount + "");
		commentAdapter.setCount(commentCount);
	}

	@Override
	protected void onPause() {
		// Stops the pager that onResume or the channel reply started, so it does not scroll while
		// the page is in the background.
		headerView.stopAutoScroll();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// Saved with modular id 2. Any exception, including a record that was never built, is
			// only logged so that destruction still completes.
			statRecord.setModularId(2);
			HistoryManager.saveHistory(this, statRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void requestChannelInfo() {
		request = new HttpRequest();
		request.setMethod("channel_info");
		request.addChild(new Node("channel_id", channelParam
				.getRealName()));
		// The loading view stays up until handleMessage calls showContent, either on the 10006
		// success or on code 5001.
		showLoading();
		RequestSender.send(10006, request, handler);
	}
	/**
	 * 请求对应校区评论
	 */
	private void requestReviewTotal() {
		// Skipped when the id is empty. The reply comes back as 10023 and goes to showReviewCount.
		if (!TextUtils.isEmpty(channelParam.getRealName())) {
			HttpRequest totalRequest = new HttpRequest();
			totalRequest.setMethod("user_reviews_total");
			totalRequest.addChild(new Node("search_info", channelParam
					.getRealName()));
			RequestSender.send(10023, totalRequest, handler);
		}
	}

	/**
	 * Uses the same method name as requestReviewTotal but searches Defaults.keyword and replies as
	 * 10017, whose handler reads the "label" nodes instead of the count.
	 */
	public void requestCommentCount() {
		request = new HttpRequest();
		request.setMethod("user_reviews_total");
		request.addChild(new Node("search_info", Defaults.keyword));
		RequestSender.send(10017, request, handler);
	}

	@Override
	public void loadData() {
		requestChannelInfo();
		requestCommentCount();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run as well, and the base Handler's
		// version does nothing.
		switch (msg.what) {
		// Code 5001 drops the loading view and shows a request-error toast; no request field is
		// touched.
		case 5001:
			showContent();
			ToastUtil.showRequestError(this);
			break;
		case 10006:
			// Only a success callback is passed; the base class's handleResponseWithHandler
			// decides when it is invoked.
			handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object result) {
					channelInfo = DataParser.parseChannel(result);
					showContent();
					// With brochure links, the pager header is bound and scrolling starts; without
					// them, the plain header is shown. bindData runs in both cases.
					if(channelInfo.getLinks() != null && channelInfo.getLinks().size() > 0 ){
						//有宣传图
						propagandaLayout.setVisibility(View.VISIBLE);
						
						headerView.bindOrg(channelInfo);
						headerView.startAutoScroll();
						// 判断 是否出现提示文字
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (UserPrefs.isFirstLookBrochure(DetailChannelActivity.this)) {
									showGuide(findViewById(R.id.viewGroup));
								}
							}
						}, 1000);
					}else{
						//显示新机构和机构简介的界面
						detailHeadLayout.setVisibility(View.VISIBLE);
					}
					// Must follow the assignment of channelInfo, and must come after
					// headerView.bindOrg when links exist, because bindData overwrites some of the
					// header's fields.
					bindData();
					commentAdapter.setChannel(channelInfo);

				}
			});
			break;
		case 10017:
			handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object result) {
					ApiResponse response = (ApiResponse) result;
					// The same parsed label list feeds both the type grid and the review
					// presenter.
					List<LabelEntry> labels = DataParser.parseLabels(response.getNodesByPath("label"));
					showLabels(labels);
				}
			});
			break;
		case 10023:
			handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object result) {
					ApiResponse response = (ApiResponse) result;
					showReviewCount(response);
				}
			});
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Sends the label list to the type grid and then to the review presenter as grades.
	 */
	protected void showLabels(List<LabelEntry> labels) {
		labelAdapter.showTypes(labels);
		commentAdapter.setGrades(labels);
	}

	@Override
	public void onClick(View v) {
		// A fresh map is built for each click. Each reported case puts one "行为" entry and sends it
		// to StatReporter as a channel_action count.
		Map<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.imgbtn_reserve:
			if (channelInfo == null) break;
			map.put("行为", "预约");
			StatReporter.reportStat(this, "cmd_stat_count", "channel_action", map, 0);
			Navigator.startReservationActivity(this, channelInfo, channelInfo.getRealName(), 1);
			break;
		case R.id.layout_channel_pic:
			if (channelInfo == null) break;
			map.put("行为", "查询图片");
			StatReporter.reportStat(this, "cmd_stat_count", "channel_action", map, 0);
			Intent intent = new Intent(this, ChannelSceneActivity.class);
			intent.putExtra("channel", channelInfo);
			startActivity(intent);
			break;
		case R.id.ibtn_org_detail:
		case R.id.fl_imgv_logo:
			if (channelInfo == null) break;
			map.put("行为", "查询上级机构");
			StatReporter.reportStat(this, "cmd_stat_count", "channel_action", map, 0);
			// Only the first tag is passed to the organization screen.
			if(channelInfo.getTags2().size() > 0){
				Navigator.startOrganizationDetail(this, channelInfo.getTags2().get(0));
			}
			break;

		case R.id.ll_comment:
			if (channelInfo == null) break;
			// Posting a review needs a logged-in user; otherwise a toast is shown and the login
			// screen opens.
			if (UserPrefs.isLoggedIn(this)) {
				intent = new Intent(this, RelCommentActivity.class);
				intent.putExtra("title", nameText.getText());
				intent.putExtra("channelId", channelInfo.getRealName());
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "亲,登录后才可点评哦!");
				startActivity(new Intent(this, MineLoginActivity.class));
			}
			break;
		case R.id.ll_detail:
		case R.id.btn_detail:
			map.put("行为", "查询校区详情");
			StatReporter.reportStat(this, "cmd_stat_count", "channel_action", map, 0);
			// The detail click is always reported, but the web page opens only when the channel is
			// loaded and has at least one attachment.
			if (channelInfo != null && channelInfo.getAttachments().size() > 0) {
				intent = new Intent(this, ShowAdWebActivity.class);
				intent.putExtra("title", channelInfo.getTitle2());
				intent.putExtra("url", channelInfo.getAttachments().get(0).getFileUrl());
				startActivity(intent);
			}
			break;

		case R.id.btn_favorite:
			if (channelInfo == null) break;
			if (UserPrefs.isLoggedIn(this)) {
				if (favoriteButton.isSelected()) {
					// 已收藏，点击取消收藏
					new CollectPresenter(this).cancelCollect(1, Integer.valueOf(channelInfo.getRealName()));
					// The button state flips right after the presenter call, without waiting for
					// any result from it.
					favoriteButton.setSelected(false);
				} else {
					new CollectPresenter(this).addCollect(1, Integer.valueOf(channelInfo.getRealName()));
					// 如果未收藏则点击保存
					favoriteButton.setSelected(true);
				}
			} else {
				// Unlike the review case, collecting without login only shows a toast and does not
				// open the login screen.
				ToastUtil.showToast(this, "亲,登录后才可收藏哦!");
			}
			break;
		case R.id.btn_share:
			// Snapshots whatever the logo view currently shows; if there is no bitmap, the bundled
			// logo_100 drawable is used.
			shareBitmap = BitmapUtil.getViewBitmap(logoImage);
			if(shareBitmap == null) {
				shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
			}
			ShareDialogHelper shareDialogHelper = new ShareDialogHelper(this, shareListener);
			shareDialogHelper.createDialog();
			
			break;
		case R.id.btn_user_defined:
			if (channelInfo == null) break;
			intent = new Intent(this, ErrorCorrectionActivity.class);
			intent.putExtra("WhereBasePo.key", channelInfo);
			// The error-correction screen receives the loaded channel plus error type 1.
			intent.putExtra("errorType.key", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity and handed to each share dialog. Its callbacks read nameText and
	 * the logo tag at the moment the user picks a target, so they reflect the most recent
	 * bindData.
	 */
	private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {

		@Override
		public void onWeixinShare() {
			WeChatShareUtil.shareWebpageToFriend(DetailChannelActivity.this, "http://dwz.cn/B8Oe3",
					String.format(getString(R.string.normal_share_app_title), nameText.getText().toString()),
					getString(R.string.normal_share_app_context), shareBitmap);
		}

		@Override
		public void onQQShare() {
			// While logoUrlValid is true, the tag is a relative path and is prefixed with the file
			// server base. After a load failure, the tag already holds a full fallback address and
			// is passed unchanged.
			if (logoUrlValid) {
				QQShareUtil.shareWebpageToQQ(
						DetailChannelActivity.this,
						String.format(getString(R.string.normal_share_app_title),
								nameText.getText().toString()),
						getString(R.string.normal_share_app_context),
						"http://files.example/" + logoImage.getTag(),
						"http://dwz.cn/B8Oe3");
			} else {
				QQShareUtil.shareWebpageToQQ(
						DetailChannelActivity.this,
						String.format(getString(R.string.normal_share_app_title),
								nameText.getText().toString()),
						getString(R.string.normal_share_app_context),
						(String) logoImage.getTag(),
						"http://dwz.cn/B8Oe3");
			}
		}

		@Override
		public void onQzoneShare() {
			ArrayList<String> imgUrls = new ArrayList<String>();
			if (logoUrlValid) {
				imgUrls.add("http://files.example/" + logoImage.getTag());
			} else {
				imgUrls.add((String)(logoImage.getTag()));
			}
			
			// The summary uses new Random().nextInt(3), which picks index 0, 1 or 2, so
			// AppConfig.tips needs at least three entries.
			QQShareUtil.shareImagesToQzone(
					DetailChannelActivity.this,
					String.format(getString(R.string.normal_share_app_title),
							nameText.getText().toString()),
					String.format(
							getString(R.string.app_share_app_context),
							AppConfig.tips[new Random().nextInt(3)], "", ""),
					"http://dwz.cn/B8Oe3", imgUrls);
		}

		@Override
		public void onWeiboShare() {
			// A login tag of "4" shares at once with the stored user token. Any other tag uses the
			// temporary token and, when it is empty, runs the Weibo login first and shares from
			// onFinished.
			if("4".equals(UserPrefs.getLoginTag(DetailChannelActivity.this))){
				if (!weiboShareApi.isWeiboAppInstalled()) {
					Oauth2AccessToken weiboToken = UserPrefs.getWeiboToken(DetailChannelActivity.this);
					SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), DetailChannelActivity.this, String.format(getString(R.string.app_share_sina_context), nameText.getText()
							.toString(), AppConfig.tips[new Random().nextInt(3)], getString(R.string.wb_app_tag),
							"http://dwz.cn/B8Oe3"), shareBitmap);
				} else {
					Oauth2AccessToken weiboToken = UserPrefs.getWeiboToken(DetailChannelActivity.this);
					SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), DetailChannelActivity.this, String.format(getString(R.string.app_share_sina_context), nameText.getText()
							.toString(), AppConfig.tips[new Random().nextInt(3)], getString(R.string.wb_app_tag),
							"http://dwz.cn/B8Oe3"), shareBitmap);
				}				
			}else{
				Oauth2AccessToken token = UserPrefs.getTempWeiboToken(DetailChannelActivity.this);
				if (StringUtils.isEmpty(token.getToken())) {
					new SinaLoginHelper(DetailChannelActivity.this, new SinaLoginHelper.SinaLoginCallback() {
						@Override
						public void onFinished() {
							shareToWeibo();
						}

						@Override
						public void onUserLoaded(User user) {
						}
					}, 1);
				} else {
					shareToWeibo();
				}
			}
		}

		@Override
		public void onMomentsShare() {
			WeChatShareUtil.shareWebpageToTimeline(DetailChannelActivity.this, "http://dwz.cn/B8Oe3",
					String.format(getString(R.string.normal_share_app_title), nameText.getText().toString()),
					getString(R.string.normal_share_app_context), shareBitmap);
		}

		@Override
		public void onMessageShare() {
			Uri smsToUri = Uri.parse("smsto:");
			// Opens the platform's SMS composer with no recipient and a prefilled body.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
			intent.putExtra("sms_body", String.format(getString(R.string.message_share_app_context), "http://dwz.cn/B8Oe3"));
			startActivity(intent);
		}

	};
	
	/**
	 * Attached only to logoImage's display calls, not to the header's. A failure clears
	 * logoUrlValid and swaps the tag for a full fallback image address, which the QQ and Qzone
	 * shares then use unchanged.
	 */
	class LogoLoadFailListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			logoUrlValid = false;
			logoImage.setTag("http://app.example/images/share.png");
		}
	}

	/**
	 * Starts true and is only ever set false, so after one failed logo load it stays false for
	 * this activity.
	 */
	private boolean logoUrlValid = true;

	/**
	 * Created on the first showGuide call and reused afterwards, so its dismiss listener is
	 * attached only once.
	 */
	private PopupWindow guidePopup = null;

	/**
	 * Guarded by isFinishing because the delayed post can fire after the page closes. It shows the
	 * popup 40 px up from the anchor's bottom edge and then stores isFirstLookBrochure as false in
	 * PrefsStore.
	 */
	private void showGuide(View anchor) {
		if (!isFinishing()) {
			if (guidePopup == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View content = mLayoutInflater.inflate(R.layout.dialog_guide, null);
				ImageView tipImage = (ImageView) content.findViewById(R.id.imgv_tip);
				guidePopup = PopupWindowFactory.createWrapHeightPopup(this, content);
				tipImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guidePopup.dismiss();
					}
				});
			}
			guidePopup.setAnimationStyle(R.style.tipAnimation);
			guidePopup.showAsDropDown(anchor, 0, -40);
			PrefsStore.getInstance(this).setBoolean("isFirstLookBrochure",
					false);
		}
	}
	
	// -微博相关方法-----------//
	public void shareToWeibo() {
		// Unlike the logged-in path, this uses the temporary token and the bundled sharewb image
		// instead of shareBitmap.
		Bitmap shareBmp = BitmapFactory.decodeResource(getResources(), R.drawable.sharewb);
		if (!weiboShareApi.isWeiboAppInstalled()) {
			Oauth2AccessToken weiboToken = UserPrefs.getTempWeiboToken(this);
			SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), this, String.format(getString(R.string.app_share_sina_context), nameText.getText()
					.toString(), AppConfig.tips[new Random().nextInt(3)], getString(R.string.wb_app_tag),
					"http://dwz.cn/B8Oe3"), shareBmp);
		} else {
			Oauth2AccessToken weiboToken = UserPrefs.getTempWeiboToken(this);
			SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), this, String.format(getString(R.string.app_share_sina_context), nameText.getText()
					.toString(), AppConfig.tips[new Random().nextInt(3)], getString(R.string.wb_app_tag),
					"http://dwz.cn/B8Oe3"), shareBmp);
		}
	}
	
	// 微博登录授权回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// While a Weibo login is in progress, the result is forwarded to the SSO handler so the
		// login can complete and SinaLoginCallback.onFinished can trigger shareToWeibo.
		super.onActivityResult(requestCode, resultCode, data);
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
