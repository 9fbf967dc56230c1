/*
 * Logs the user in either with a phone number and password or through a third-party provider. A
 * password login builds an HttpRequest with method "login" and sends it through RequestSender with
 * code 10002 and this activity's Handler. The reply comes back into handleMessage, where the
 * ResponseCallback success path saves the user info, records a stat, and then either opens
 * InitActivity2 or sets result 10001 for the caller before finishing. QQ, Weibo and WeChat logins
 * are handed to LoginController, and results from their auth screens pass through
 * onActivityResult. The EventBus registration in onCreate is undone in onDestroy.
 */
package com.selritra.paradise.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.controller.LoginController;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.util.PackageUtil;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面。
 */
public class MineLoginActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {

	private static final String logTag = MineLoginActivity.class.getSimpleName();
	private Context context;
	private Handler handler;

	// 与UI 定义 相关的成员变量
	private ImageButton goBackButton;
	private TextView titleText;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView forgetPasswordText;
	private TextView registerText;

	private Button loginButton;

	private LinearLayout loginLayout;

	private ImageView qqLoginIcon;
	private ImageView sinaLoginIcon;
	private ImageView weixinLoginIcon;
	private HttpRequest request;
	/**
	 * Set when the launching intent carries the "isFromStartGuideActivity" extra, whatever its
	 * value. Both the success path and onBackPressed check it to decide whether to open
	 * InitActivity2.
	 */
	private boolean fromStartGuide = false;

	private LoginController loginHelper;
	/**
	 * Static, so every instance shares one value. This class only reads it, as the prefix of the
	 * stat event labels for success and exit.
	 */
	public static String loginChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.mine_login_register_layout);
		// The greenrobot EventBus throws if the same subscriber registers twice, so registration
		// is skipped when this instance is already registered.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);//注册事件
		}
		initViews();
		setupViews();
		// onDestroy calls unregisterReceiver on this controller, so it must exist by then. It is
		// created at the end of onCreate.
		loginHelper = new LoginController(this,false);
		if (getIntent().hasExtra("isFromStartGuideActivity")) {
			fromStartGuide = true;
		}
	}
	
	@Override
	protected void onDestroy(){
		// This undoes the registration from onCreate. Without it, the bus would keep a reference
		// to the destroyed activity.
		EventBus.getDefault().unregister(this);
		loginHelper.unregisterReceiver();
		super.onDestroy();
	}

	private void initViews() {
		// initViews must run before setupViews, which reads context. It must also run before any
		// login request, which needs handler.
		context = this;
		// Handler(Callback) binds to the looper of the calling thread, which is the main thread in
		// onCreate. Every message sent to it therefore runs handleMessage on the UI thread.
		handler = new Handler(this);
		// 用户注册与登陆
		titleText = (TextView) findViewById(R.id.txt_title);
		goBackButton = (ImageButton) findViewById(R.id.imgbtn_goback);

		passwordEdit = (EditText) findViewById(R.id.et_password);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		forgetPasswordText = (TextView) findViewById(R.id.tv_forget_psw);
		registerText = (TextView) findViewById(R.id.tv_register_account);

		loginButton = (Button) findViewById(R.id.btn_login);

		loginLayout = (LinearLayout) findViewById(R.id.ll_login);

		qqLoginIcon = (ImageView) findViewById(R.id.login_qq);
		qqLoginIcon.setOnClickListener(this);
		sinaLoginIcon = (ImageView) findViewById(R.id.login_sina);
		sinaLoginIcon.setOnClickListener(this);
		weixinLoginIcon = (ImageView) findViewById(R.id.login_weixin);
		weixinLoginIcon.setOnClickListener(this);

	}

	private void setupViews() {
		//username
		usernameEdit.setOnClickListener(this);
		//password
		passwordEdit.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		registerText.setOnClickListener(this);

		loginLayout.setVisibility(View.VISIBLE);
		titleText.setText(context.getString(R.string.login_login));
		loginButton.setText(context.getString(R.string.login_login));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_login:
			// Giving the button focus pulls focus off the two EditText fields before their text is
			// read for the request.
			loginButton.setFocusable(true);
			loginButton.setFocusableInTouchMode(true);
			loginButton.requestFocus();
			sendRequest(10002);
			break;
		case R.id.login_weixin:
			// The WeChat flow starts only when that package is installed. Otherwise a long toast
			// shows the uninstall_weixin string and nothing is registered.
			if (PackageUtil.isAppInstalled(context, "com.tencent.mm")) {// 微信登录
				loginHelper.registerReceiver();
			} else {
				ToastUtil.showLongToast(
						context,
						context.getResources().getString(
								R.string.uninstall_weixin));
			}
			break;
		case R.id.login_sina:// 新浪登录
			loginHelper.startWeiboAuth();
			break;
		case R.id.login_qq:// qq登录
			loginHelper.startJsonAuth();
			break;
		case R.id.tv_register_account:
			Intent intent = new Intent(this, MineRegisterActivity.class);
			// The username is handed to registration only when it is non-empty. The
			// forgot-password screen below always gets the field's text, even if it is empty.
			if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
				intent.putExtra("username", usernameEdit.getText().toString());
			}
			startActivity(intent);
			break;
		case R.id.tv_forget_psw:
			Intent intent2 = new Intent(this,
					MineFindPasswordBackActivity.class);
			intent2.putExtra("phone", usernameEdit.getText().toString());
			startActivity(intent2);
			break;

		}
	}

	private void sendRequest(int msg) {
		// Only code 10002 builds a request. Any other code falls to default and sends nothing.
		switch (msg) {
		case 10002:
			request = new HttpRequest();
			request.setMethod("login");
			request.addChild(new Node("login_type", 5));
			// Both fields are sent exactly as typed, with no local check, so an empty field goes
			// out as an empty string.
			request.addChild(new Node("user_id", usernameEdit.getText()
					.toString()));
			request.addChild(new Node("pass_word", passwordEdit.getText()
					.toString()));
			showProgressWithMessage("用户登录中...");
			// The progress dialog is shown before sending. Each handleMessage branch for this flow
			// dismisses it: onSuccess, code 1 and code 5001.
			RequestSender.send(10002, request, handler);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10002:
			// handleResponseWithHandler belongs to BaseActivity. The ResponseCallback's onSuccess
			// receives the parsed result, which is cast to ApiResponse before it is saved.
			handleResponseWithHandler(msg.obj, handler, new ResponseCallback() {
				
				@Override
				public void onSuccess(Object resultObj) {
					//事件统计
					Map<String, String> loginMap = new HashMap<String, String>();
					loginMap.put("行为", loginChannel+"手机登录-成功");
					StatReporter.reportStat(MineLoginActivity.this, "cmd_stat_count", "center_loginregis", loginMap, 0);
					
					dismissProgress();
					UserPrefs.saveUserInfo(MineLoginActivity.this,
							(ApiResponse) resultObj);//保存用户信息
					ToastUtil.showToast(context, "登录成功！");
					// The user is sent on either when the app is already initialized or when this
					// screen came from the start guide. In every other case, result 10001 goes
					// back to the caller, which MineHomePageActivity_bak's onActivityResult
					// checks.
					if (ZXHApplication.initialized || fromStartGuide) {
						Intent intent = new Intent(context,
								InitActivity2.class);
						context.startActivity(intent);
					} else {
						setResult(10001);
					}
					// finish runs on both branches, so a successful login always closes this
					// screen.
					finish();
				}
			});
			break;
		// When there is no login tag, msg.obj is taken as the error text and must not be null. In
		// that case MineBindActivity is not opened.
		case 50052162:// 第三方登录的处理
			dismissProgress();
			if(StringUtils.isEmpty(UserPrefs.getLoginTag(this))){
				ToastUtil.showToast(context,msg.obj.toString());
				return false;
			}
			// A login tag is present here, so the bind screen opens and this activity stays on the
			// stack.
			Intent intent = new Intent(this, MineBindActivity.class);
			startActivity(intent);
			break;
		case 1:
			dismissProgress();
			// msg.obj is shown as text, so the sender must supply a non-null message object for
			// code 1.
			ToastUtil.showToast(context, msg.obj.toString());
			break;
		case 5001:
			dismissProgress();
			ToastUtil.showRequestError(context);
			break;
		default:
			break;
		}

		// Because the Handler was built with this callback and is not subclassed, returning false
		// only lets Handler's empty default handleMessage run afterwards.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(logTag, "---callback .... --");
		// Result code 10006 starts the login directly through doLogin. Every other result,
		// including a cancel, goes to handleAuthResult together with its request code.
		if (10006 == resultCode) {
			loginHelper.doLogin();
		} else {
			loginHelper.handleAuthResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The whole exit path is wrapped. If the stat report, the InitActivity2 launch or exitApp
		// throws, the stack trace is printed and super.onBackPressed is not reached.
		try {
			//退出 登录方式
			Map<String, String> loginMap = new HashMap<String, String>();
			loginMap.put("行为", loginChannel+"登录界面-退出");
			StatReporter.reportStat(this, "cmd_stat_count", "center_loginregis", loginMap, 0);
			
			// When the screen came from the start guide, the next screen is started before this
			// one is left, so the user does not drop out of the app.
			if (fromStartGuide) {
				Intent intent = new Intent(this, InitActivity2.class);
				startActivity(intent);
			}
			// exitApp receives 0 as its argument, and then the normal back handling still runs.
			if (ZXHApplication.initialized) {
				((ZXHApplication) this.getApplication()).exitApp(0);
			}
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
