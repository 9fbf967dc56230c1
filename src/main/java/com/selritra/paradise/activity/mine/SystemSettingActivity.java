/*
 * Runs a settings screen: each row's tap goes through onClick, which opens another screen, checks
 * for updates, shows a share dialog, or starts a third-party account bind, an unbind or a logout.
 * Bind, unbind and logout build an HttpRequest and pass it to AppServiceManager as a command
 * carrying an event subtype. The reply comes back through onEventMainThread, which switches on
 * that subtype, and request failures arrive in handleReqStatusEvent. A bind row's tag holds the
 * bound account value, and an empty tag means the platform is unbound; pendingBindButton tells the
 * reply handler which row the reply belongs to.
 */
package com.selritra.paradise.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.where.WBShareActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.session.SessionManager;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.login.LoginHelper;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.DeviceUtils;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UrlUtils;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.MySettingButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag for the log line written by loginReceiver.
	 */
	private final String logTag = SystemSettingActivity.class.getSimpleName();

	/**
	 * Holds this activity so the anonymous listeners and dialogs below can use it as their
	 * Context.
	 */
	private Activity activity;

	private TextView titleView;
	private MySettingButton exitButton;
	private MySettingButton qqBindButton;
	private MySettingButton wxBindButton;
	private MySettingButton xlwbBindButton;
	private MySettingButton updateButton;
	private MySettingButton remarkButton;
	private MySettingButton feedbackButton;
	private MySettingButton connectUsButton;
	private MySettingButton shareAppButton;
	/**
	 * The bind row tapped most recently, set in onClick. The EVENT_SUBTYPE_BIND handler reads and
	 * updates it, and it stays null until a bind row is tapped.
	 */
	private MySettingButton pendingBindButton;

	/**
	 * Created and synced in onCreate, and used again when the feedback row is tapped.
	 */
	private FeedbackAgent agent;

	private LinearLayout bindLayout;

	/**
	 * Installed app version, read once in initViews.
	 */
	private String versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		setContentView(R.layout.mine_setting_layout);

		agent = new FeedbackAgent(this);
		// Syncs feedback before the views are wired, so the agent is ready before the feedback row
		// can be tapped.
		agent.sync();

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Android throws IllegalArgumentException when a receiver is not registered. Here that
		// happens if no WeChat bind was started, or if onReceive already unregistered it.
		try {
			unregisterReceiver(loginReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
		super.onDestroy();
	}

	private void initViews() {

		versionName = DeviceUtils.getVersionName(activity);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("设置");
		exitButton = (MySettingButton) findViewById(R.id.btn_exit);

		// A logged-out user gets an invisible exit row with no click listener, so it can't trigger
		// a logout. INVISIBLE still keeps its space in the layout.
		if (!UserPrefs.isLoggedIn(activity)) {
			exitButton.setVisibility(View.INVISIBLE);
		} else {
			exitButton.setVisibility(View.VISIBLE);
			exitButton.setOnClickListener(this);
		}
		// if loggedIn, show this button

		qqBindButton = (MySettingButton) findViewById(R.id.qq_bind_btn);
		qqBindButton.setOnClickListener(this);

		xlwbBindButton = (MySettingButton) findViewById(R.id.xlwb_bind_btn);
		xlwbBindButton.setOnClickListener(this);

		wxBindButton = (MySettingButton) findViewById(R.id.wx_bind_btn);
		findViewById(R.id.imgbtn_goback).setOnClickListener(this);
		wxBindButton.setOnClickListener(this);

		updateButton = (MySettingButton) findViewById(R.id.update_btn);
		// Shows the installed version as the update row's right-hand label.
		updateButton.setNumber("版本 " + DeviceUtils.getVersionName(activity));
		updateButton.setOnClickListener(this);

		feedbackButton = (MySettingButton) findViewById(R.id.feedback_btn);
		feedbackButton.setOnClickListener(this);

		connectUsButton = (MySettingButton) findViewById(R.id.connectus_btn);
		connectUsButton.setOnClickListener(this);

		shareAppButton = (MySettingButton) findViewById(R.id.shareapp_btn);
		shareAppButton.setOnClickListener(this);

		bindLayout = (LinearLayout) findViewById(R.id.ll_bind_layout);

		remarkButton = (MySettingButton) findViewById(R.id.remark_btn);
		remarkButton.setOnClickListener(this);

		// Runs last because it needs bindLayout and all three bind buttons assigned above.
		refreshBindStates();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;

		case R.id.wx_bind_btn:

			// An empty tag means the platform is unbound, so bNeedBind is true and a bind starts.
			// Otherwise the tag is passed on as bindInfo for an unbind.
			bindOrUnbind(StringUtils.isEmpty((String) wxBindButton.getTag()), (String) wxBindButton.getTag(),
					R.id.wx_bind_btn);
			// Recorded only after bindOrUnbind returns, so the bind reply handler can tell which
			// row to update.
			pendingBindButton = wxBindButton;

			break;

		case R.id.qq_bind_btn:
			bindOrUnbind(StringUtils.isEmpty((String) qqBindButton.getTag()), (String) qqBindButton.getTag(),
					R.id.qq_bind_btn);
			pendingBindButton = qqBindButton;
			break;

		case R.id.xlwb_bind_btn:
			bindOrUnbind(StringUtils.isEmpty((String) xlwbBindButton.getTag()), (String) xlwbBindButton.getTag(),
					R.id.xlwb_bind_btn);
			pendingBindButton = xlwbBindButton;
			break;

		case R.id.remark_btn:
			// A market: URI opens the store listing for this app's own package.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		case R.id.update_btn:
			checkUpdate();
			break;

		case R.id.feedback_btn:
			agent.startFeedbackActivity();
			break;

		case R.id.connectus_btn:
			Intent contactIntent = new Intent(this, ShowAdWebActivity.class);
			contactIntent.putExtra("url", "http://www.company.example/website/contactus.html");
			contactIntent.putExtra("title", "联系我们");
			startActivity(contactIntent);
			break;

		case R.id.shareapp_btn:
			// The dialog calls back into shareListener for whichever channel the user picks.
			ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity, shareListener);
			shareDialogHelper.createDialog();
			break;

		case R.id.btn_exit:
			showExitDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * bindOrUnbind:绑定或者解绑第三方
	 * 
	 * @param bNeedBind
	 *            是否需要绑定
	 * @param bindInfo
	 *            绑定的信息
	 * @param viewId
	 *            视图的ID
	 */
	private void bindOrUnbind(boolean bNeedBind, final String bindInfo, int viewId) {

		// Unbind path: nothing is sent until the user confirms in the dialog.
		if (!bNeedBind) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic)).setTitle("提示")
					.setMessage(getResources().getString(R.string.bind_acount_tip));

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// bindInfo must hold at least one "/": part 0 goes out as login_type_id and
					// part 1 as the account value. For example, "2/abc" sends "2" and "abc".
					String[] bindinfo = bindInfo.split("/");
					HttpRequest request = new HttpRequest();
					request.setMethod("bundling");
					request.addChild(new Node("login_type_id", bindinfo[0]));
					request.addChild(new Node("pwssword", bindinfo[1]));
					// An unbind sends state_type 2; requestBind sends 1 for a bind.
					request.addChild(new Node("state_type", 2));
					AppServiceManager.getInstance(SystemSettingActivity.this).send(new AppServiceManager.Command(
							"cmd_common_request", new AppEvent.SettingEvent(EVENT_SUBTYPE_BIND, request)));

					// The progress dialog is dismissed in the EVENT_SUBTYPE_BIND case or in
					// handleReqStatusEvent.
					showProgressWithMessage("解除绑定...");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// The dialog can't be dismissed by back or an outside tap; the user must pick a
			// button.
			builder.setCancelable(false);
			builder.show();
		} else {
			// Holds the platform name for the stat event. For an unknown view id the map stays
			// empty.
			Map<String, String> map = new HashMap<String, String>();
			switch (viewId) {
			case R.id.wx_bind_btn:
				// This registers on every WeChat bind tap. onReceive and onDestroy unregister it.
				activity.registerReceiver(loginReceiver, new IntentFilter("login.other.account"));
				// The WeChat result comes back as the "login.other.account" broadcast that
				// loginReceiver handles.
				WeChatShareUtil.sendAuthRequest(activity, false);
				map.put("第三方平台", "微信");
				break;

			case R.id.qq_bind_btn:
				// requestBind reads the temporary login tag and openid from UserPrefs, so it
				// depends on them being stored by the time onFinished runs.
				new LoginHelper(activity, new LoginHelper.LoginCallback() {
					@Override
					public void onLoggedIn(JSONObject jsonObject) {

					}

					@Override
					public void onFinished() {
						requestBind();
					}
				}, 1);
				map.put("第三方平台", "QQ");
				break;

			case R.id.xlwb_bind_btn:
				new SinaLoginHelper(activity, new SinaLoginHelper.SinaLoginCallback() {
					@Override
					public void onUserLoaded(User sinauser) {
					}

					@Override
					public void onFinished() {
						requestBind();
					}
				}, 1);
				map.put("第三方平台", "新浪微博");
				break;

			default:
				break;
			}
			// Reported once for each bind attempt, whether or not the bind later succeeds.
			StatReporter.reportStat(this, "cmd_stat_count", "setting_bind", map, 0);

		}

	}

	/**
	 * Listens for the WeChat login broadcast and turns it into a bind request.
	 */
	protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.info(logTag, "---BroadcastReceiver -onReceive---");

			// Acts only when the temporary login tag is "2", the same id refreshBindStates maps to
			// the WeChat row, and an openid is stored. Otherwise the receiver stays registered.
			if ("login.other.account".equals(intent.getAction())
					&& "2".equals(UserPrefs.getTempLoginTag(context))
					&& !StringUtils.isEmpty(UserPrefs.getTempOpenid(context))) {
				requestBind();
				// Unregisters after one use, so the next WeChat tap starts from no registration.
				context.unregisterReceiver(loginReceiver);
			}

		}
	};

	/**
	 * Bind request: state_type 1, with the platform id and account value taken from the temporary
	 * prefs that the login flow left behind.
	 */
	public void requestBind() {
		showProgressWithMessage("绑定中...");
		HttpRequest request = new HttpRequest();
		request.setMethod("bundling");
		request.addChild(new Node("login_type_id", UserPrefs.getTempLoginTag(activity)));
		request.addChild(new Node("pwssword", UserPrefs.getTempOpenid(activity)));
		request.addChild(new Node("state_type", 1));
		AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request",
				new AppEvent.SettingEvent(EVENT_SUBTYPE_BIND, request)));
	}

	/**
	 * Logout is sent only after the user confirms; cancel does nothing.
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic))
				.setTitle(getResources().getString(R.string.exit_dialog_title))
				.setMessage(getResources().getString(R.string.exit_dialog_message));

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				requestLogout();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Logout needs no parameters, only the method name. Its reply is routed by
	 * EVENT_SUBTYPE_LOGOUT.
	 */
	public void requestLogout() {
		HttpRequest request = new HttpRequest();
		request.setMethod("cancel");
		AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request",
				new AppEvent.SettingEvent(EVENT_SUBTYPE_LOGOUT, request)));
	}

	/**
	 * These subtype values tag each SettingEvent, so onEventMainThread can match a reply to the
	 * request that caused it.
	 */
	private static final int EVENT_SUBTYPE_CHECK_UPDATE = 10006;
	private static final int EVENT_SUBTYPE_LOGOUT = 10007;
	private static final int EVENT_SUBTYPE_BIND = 10009;

	/**
	 * Each case handles a reply through handleResponse, and its callback runs only on a successful
	 * response.
	 */
	public void onEventMainThread(AppEvent.SettingEvent event) {
		switch (event.getType()) {

		case EVENT_SUBTYPE_CHECK_UPDATE:
			handleResponse(event.getExtra(), new ResponseCallback() {
				@Override
				public void onSuccess(Object obj) {
					ApiResponse response = (ApiResponse) obj;
					String ver = String.valueOf(response.getValue("version_no"));
					if (!StringUtils.isEmpty(ver)) {
						versionName.equals(ver);
					}
				}
			});
			break;

		case EVENT_SUBTYPE_LOGOUT:
			handleResponse(event.getExtra(), new ResponseCallback() {
				@Override
				public void onSuccess(Object obj) {
					HashMap<String, String> map = new HashMap<String, String>();
					StatReporter.reportStat(activity, "cmd_stat", "setting_logout", map, 0);
					ToastUtil.showLongToast(activity, "注销成功");
					// Prefs, session manager and session token are all cleared before the login
					// screen opens, so that screen starts logged out.
					UserPrefs.getPrefs(activity).clear();
					SessionManager.getInstance().clear();
					SessionHolder.sessionToken = "";
					ZXHApplication.initialized = true;
					Intent intent = new Intent(activity, MineLoginActivity.class);
					activity.startActivity(intent);
				}
			});
			break;

		case EVENT_SUBTYPE_BIND:

			// Dismissed before handleResponse, so the progress dialog closes whether or not the
			// reply succeeded.
			dismissProgress();

			handleResponse(event.getExtra(), new ResponseCallback() {
				@Override
				public void onSuccess(Object obj) {
					// An empty tag on the row means the reply answers a bind; a non-empty tag
					// means it answers an unbind.
					if (StringUtils.isEmpty((String) pendingBindButton.getTag())) {
						pendingBindButton.setName(getResources().getString(R.string.click_bind_cancel));
						pendingBindButton
								.setNameColor(getResources().getColor(com.selritra.paradise.R.color.font_gray4_color));

						// User info is saved before the tag is read back, so getLoginTypeValue
						// returns the newly bound value.
						UserPrefs.saveUserInfo(activity, (ApiResponse) obj);

						pendingBindButton.setTag(UserPrefs.getLoginTypeValue(activity,
								UserPrefs.getTempLoginTag(activity)));

						ToastUtil.showToast(activity, "绑定成功");
					} else {
						// Unbind succeeded: the row goes back to its red bind label and empty tag.
						// Prefs are wiped and then rebuilt from the reply.
						pendingBindButton.setName(getResources().getString(R.string.click_bind));
						pendingBindButton.setNameColor(getResources().getColor(com.selritra.paradise.R.color.red));
						pendingBindButton.setTag("");
						UserPrefs.getPrefs(activity).clear();
						UserPrefs.saveUserInfo(activity, (ApiResponse) obj);

						ToastUtil.showToast(activity, "注销成功");
					}
				}
			});

			break;

		default:
			break;
		}
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		// Every request status closes the progress dialog, whether or not a toast follows.
		dismissProgress();

		AppEvent.ReqStatusEvent reqStatusEvent = (AppEvent.ReqStatusEvent) event;
		switch (reqStatusEvent.getStatus()) {

		// Status 4004 clears the stored prefs without a toast. 50052173 shows a fixed string, and
		// any other status shows the text sent with it.
		case 4004:
			UserPrefs.getPrefs(activity).clear();
			break;

		case 50052173:
			ToastUtil.showToast(activity, getResources().getString(R.string.bind_acount_only_has));
			break;
		default:
			ToastUtil.showToast(activity, reqStatusEvent.getText());
			break;
		}
	}

	/**
	 * Hides the bind section when logged out. Otherwise it marks each platform that has a stored
	 * account value as bound.
	 */
	public void refreshBindStates() {

		if (!UserPrefs.isLoggedIn(activity)) {
			bindLayout.setVisibility(View.GONE);
		} else {
			bindLayout.setVisibility(View.VISIBLE);

			MySettingButton mb = null;
			// i is the login type id: 1 maps to QQ, 2 to WeChat and 4 to Weibo. Id 3 reaches
			// default and is skipped by continue. For example, i = 2 looks up "2" and updates
			// wxBindButton.
			for (int i = 1; i < 5; i++) {
				switch (i) {
				case 1:
					mb = qqBindButton;
					break;

				case 2:
					mb = wxBindButton;
					break;

				case 4:
					mb = xlwbBindButton;
					break;

				default:
					continue;
				}

				String tag = UserPrefs.getLoginTypeValue(activity, i + ""); // 绑定的第三方帐号标识
				// Only bound rows are changed. Rows with no stored value keep their layout
				// defaults and empty tags.
				if (!StringUtils.isEmpty(tag)) {
					mb.setTag(tag);
					mb.setName(getResources().getString(R.string.click_bind_cancel));
					mb.setNameColor(getResources().getColor(com.selritra.paradise.R.color.font_gray4_color));
				}
			}
		}

	}

	private void checkUpdate() {
		// The last two flags make the dialog indeterminate and cancelable, so the user can close
		// it before the check answers.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在检查更新，请稍候...", true, true);

		// The listener is set before update is called so this check's result reaches this dialog.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				switch (updateStatus) {
				case 1: // 无更新
					Toast.makeText(SystemSettingActivity.this, "已经是最新版本", Toast.LENGTH_LONG).show();
					break;
				case 3: // 超时
					Toast.makeText(SystemSettingActivity.this, "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				// Any other status closes the dialog with no toast.
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	/**
	 * One handler for each share channel, called by the dialog opened from the share row.
	 */
	private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {

		@Override
		public void onWeixinShare() {
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
			WeChatShareUtil.shareWebpageToFriend(activity, "http://share.example/app", "亲，来示例应用吧",
					getString(R.string.normal_share_app_context), thumb);
		}

		@Override
		public void onQQShare() {
			QQShareUtil.shareWebpageToQQ(activity, "亲，来示例应用吧", getString(R.string.normal_share_app_context),
					UrlUtils.getFullUrl("/images/share.jpg"), "http://share.example/app");
		}

		@Override
		public void onQzoneShare() {
			ArrayList<String> imgList = new ArrayList<String>();
			imgList.add(UrlUtils.getFullUrl("/images/share.jpg"));

			QQShareUtil.shareImagesToQzone(activity, "亲，来示例应用吧",
					String.format(getString(R.string.app_share_app_context), AppConfig.tips[(new Random()).nextInt(3)],
							"", ""),
					"http://share.example/app", imgList);
		}

		@Override
		public void onWeiboShare() {
			// With the Weibo app installed, WBShareActivity shares through it and gets its answer.
			if (WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY").isWeiboAppInstalled()) {
				startActivity(new Intent(activity, WBShareActivity.class));
				return;
			}
			final Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.sharewb);
			// A login tag of "4", the id refreshBindStates maps to the Weibo row, means the user
			// signed in with Weibo, so that account's stored token is used to post.
			if ("4".equals(UserPrefs.getLoginTag(activity))) {
				Oauth2AccessToken mAccessToken = UserPrefs.getWeiboToken(activity);
				StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
				SinaShareUtil.uploadStatusWithImage(mStatusesAPI, activity,
						String.format(getString(R.string.app_share_app_context), AppConfig.tips[(new Random())
								.nextInt(3)],
								getString(R.string.wb_app_tag), "http://share.example/app"),
						image);
			} else {
				// Without a Weibo login, a temporary token is used. If it is empty, a Weibo login
				// runs first and the post follows in onFinished.
				if (StringUtils.isEmpty(UserPrefs.getTempWeiboToken(activity).getToken())) {
					new SinaLoginHelper(activity, new SinaLoginHelper.SinaLoginCallback() {
						@Override
						public void onUserLoaded(User sinauser) {
						}

						@Override
						public void onFinished() {
							Oauth2AccessToken mAccessToken = UserPrefs.getTempWeiboToken(activity);
							StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
							SinaShareUtil.uploadStatusWithImage(mStatusesAPI, activity,
									String.format(getString(R.string.app_share_app_context), AppConfig.tips[(new Random())
											.nextInt(3)],
											getString(R.string.wb_app_tag), "http://share.example/app"),
									image);
						}
					}, 1);
				} else {
					Oauth2AccessToken mAccessToken = UserPrefs.getTempWeiboToken(activity);
					StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
					SinaShareUtil.uploadStatusWithImage(mStatusesAPI, activity,
							String.format(getString(R.string.app_share_app_context), AppConfig.tips[(new Random())
									.nextInt(3)],
									getString(R.string.wb_app_tag), "http://share.example/app"),
							image);
				}
			}
		}

		@Override
		public void onMomentsShare() {
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
			WeChatShareUtil.shareWebpageToTimeline(activity, "http://share.example/app", "亲，来示例应用吧",
					getString(R.string.normal_share_app_context), thumb);
		}

		@Override
		public void onMessageShare() {

			// Opens the system SMS composer with the share text filled in as the message body.
			Intent sms = new Intent(Intent.ACTION_VIEW);// action是系统定义好的
			sms.putExtra("sms_body", String.format(getString(R.string.message_share_app_context),
					"http://share.example/app"));
			sms.setType("vnd.android-dir/mms-sms");// type也是系统定义好的
			startActivity(sms);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the activity result to the SSO handler so a Weibo authorization started by
		// SinaLoginHelper can finish.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
