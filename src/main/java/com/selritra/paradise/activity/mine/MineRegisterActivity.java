/*
 * Registers a new account from a phone number, an SMS code and a password, and also offers
 * third-party sign-in through LoginController. Clicks are routed by onClick to submitRequest. The
 * code request goes out through AppServiceManager and its reply comes back as a ValidateEvent over
 * EventBus, while the registration request goes through RequestSender and its reply comes back to
 * handleMessage through the Handler. A successful code reply starts a ValidateCountDown that keeps
 * the code button disabled for the timeout the server sends. After a successful registration the
 * user info is saved, and the activity either opens InitActivity2 or returns result 10001 before
 * finishing. EventBus registration, the LoginController receiver and any running timer are all
 * released in onDestroy.
 */
package com.selritra.paradise.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.controller.LoginController;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.PasswordValidator;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 *	个人登录，注册 的界面
 */
public class MineRegisterActivity extends BaseActivity
implements Handler.Callback, View.OnClickListener {
	private final String tag3 = getClass().getSimpleName();
	private Context context;
	private Handler handler;
	private HttpRequest request;
	private TextView titleView;
	private ImageButton backButton;
	private Button validateButton;
	private CheckBox agreeProtocolBox;
	private Button registerButton;
	private EditText phoneEdit;
	private EditText validateEdit;
	private EditText passwordEdit;
	private TextView gotoLoginView;
	private TextView protocolView;
	private LinearLayout registerLayout;
	private ImageView qqButton, sinaButton, weixinButton;
	/**
	 * Created in onCreate after the views exist; onDestroy calls unregisterReceiver on it, so it
	 * has to be set before the activity can be destroyed.
	 */
	private LoginController thirdPartyLogin;
	/**
	 * Stays null until the first successful code reply. Each new reply cancels the previous timer
	 * before replacing it, so two timers never write to the button at once.
	 */
	private ValidateCountDown countDownTimer;
	
	/**
	 * Set when the launching intent carries "isFromStartGuideActivity". It makes both a successful
	 * registration and the back key open InitActivity2.
	 */
	private boolean fromGuide = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.mine_login_register_layout);
		// Guards against registering the same subscriber with EventBus a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// initViews must run first because it sets context and handler and looks up the views that
		// initData then labels and wires.
		initViews();
		initData();
		
			//初始化第三方登录
		thirdPartyLogin = new LoginController(this, false);
		

		Intent intent = getIntent();
		if (intent.hasExtra("isFromStartGuideActivity")) {
			fromGuide = true;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		thirdPartyLogin.unregisterReceiver();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Also sets context and handler. The Handler uses this activity as its Callback, so
	 * RequestSender replies reach handleMessage on the thread that ran onCreate.
	 */
	private void initViews() {
		context = this;
		handler = new Handler(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		validateButton = (Button) findViewById(R.id.btn_validate);
		registerButton = (Button) findViewById(R.id.btn_login);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		validateEdit = (EditText) findViewById(R.id.et_validate);
		passwordEdit = (EditText) findViewById(R.id.et_passwd);
		gotoLoginView = (TextView) findViewById(R.id.tv_goto_login);
		agreeProtocolBox = (CheckBox) findViewById(R.id.agree_user_protocol);		
		protocolView = (TextView) findViewById(R.id.tv_login_protocol);
		registerLayout = (LinearLayout) findViewById(R.id.ll_register);
		
		qqButton = (ImageView) findViewById(R.id.login_qq);
		qqButton.setOnClickListener(this);
		sinaButton = (ImageView) findViewById(R.id.login_sina);
		sinaButton.setOnClickListener(this);
		weixinButton = (ImageView) findViewById(R.id.login_weixin);
		weixinButton.setOnClickListener(this);
	}
	
	private void initData() {
		titleView.setText(context.getString(R.string.login_login));
		backButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		passwordEdit.setOnClickListener(this);
		gotoLoginView.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		
		// The shared login/register layout is switched into register mode here: the register block
		// is made visible and both the title and the button use the register string.
		registerLayout.setVisibility(View.VISIBLE);
		titleView.setText(context.getString(R.string.login_register));
		registerButton.setText(context.getString(R.string.login_register));
		
		// Pre-fills the phone field when the caller passes a "username" extra.
		if (getIntent().hasExtra("username")) {
			phoneEdit.setText(getIntent().getStringExtra("username")+"");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_validate:
			submitRequest(10004);
			break;
		case R.id.btn_login:
			// Moves focus onto the register button so the text fields lose focus before their
			// contents are read.
			registerButton.setFocusable(true);
			registerButton.setFocusableInTouchMode(true);
			registerButton.requestFocus();
			// The password check runs first, and registration is sent only if it passes and the
			// protocol box is ticked. The phone and code fields are not checked on this path.
			if (PasswordValidator.isValidPassword(this, passwordEdit.getText().toString())) {
				if (agreeProtocolBox.isChecked()) {
					submitRequest(10003);
				} else {
					ToastUtil.showLongToast(this, "请阅读并同意用户协议");
				}
			}
			break;
		case R.id.login_weixin:
			thirdPartyLogin.registerReceiver();
			break;
		case R.id.login_sina:
			thirdPartyLogin.startWeiboAuth();
			break;
		case R.id.login_qq:
			thirdPartyLogin.startJsonAuth();
			break;
		case R.id.tv_goto_login:
			Intent intent = new Intent(this, MineLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_protocol:
			// Opens the user agreement page in ShowAdWebActivity, passing the url and title as
			// extras.
			Intent i = new Intent(this, ShowAdWebActivity.class);
			i.putExtra("url", "http://www.app-site.example/website/xy.html");
			i.putExtra("title", "用户协议");
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 10003 registers through RequestSender, and the reply comes back to handleMessage. 10004
	 * requests an SMS code through AppServiceManager, and the reply arrives as a ValidateEvent in
	 * onEventMainThread.
	 */
	private void submitRequest(int requestId) {
		switch (requestId) {
		case 10003:	//注册
			request = new HttpRequest();
			request.setMethod("register_update");
			request.addChild(new Node("acc_nbr", phoneEdit.getText().toString()));
			// The SMS code typed by the user is sent under the acc_nbr_pwd key.
			request.addChild(new Node("acc_nbr_pwd", validateEdit.getText().toString()));
			request.addChild(new Node("pass_word", passwordEdit.getText().toString()));
			// This progress dialog is dismissed in handleMessage on success and on the 1, 5001 and
			// 50052162 codes.
			showProgressWithMessage("注册中，请耐心等待...");
			RequestSender.send(requestId, request, handler);
			break;
		case 10004:
			String accnbr = phoneEdit.getText().toString();
			// The phone number must be non-empty and pass StringUtils.isPhoneNumber. Either
			// failure shows a toast and returns without sending.
			if (TextUtils.isEmpty(accnbr)) {
				//新手机号码不能为空
				ToastUtil.showToast(MineRegisterActivity.this, R.string.update_accnbr_newaccnbr_null);
				return;
			} else {
				if (!StringUtils.isPhoneNumber(accnbr)) {
					//手机号格式不正确
					ToastUtil.showToast(MineRegisterActivity.this, R.string.accnbr_error_msg);
					return;
				}
			}
			
			request = new HttpRequest();
			request.setMethod("send_check");
			request.addChild(new Node("acc_nbr", phoneEdit.getText().toString()));
			request.addChild(new Node("type", 1));
			// The toast appears before any reply arrives; the countdown starts only once the
			// ValidateEvent succeeds.
			ToastUtil.showToast(context, "验证码已发送，请注意查收!");
			AppServiceManager.getInstance(context).send
				(new AppServiceManager.Command("cmd_common_request", new AppEvent.ValidateEvent(request)));
			break;
		default:
			break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread, so the button and timer can be touched directly.
	 * time_out is read in seconds: for example, 60 gives a 60000 ms timer that ticks every 1000
	 * ms.
	 */
	public void onEventMainThread(AppEvent.ValidateEvent event) {
		handleResponse(event.getExtra(), new ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				dismissProgress();
				validateButton.setClickable(false);
				ApiResponse response = (ApiResponse) obj;
				// The cast assumes the response holds time_out as an Integer.
				int time = (Integer) response.getValueByPath("time_out");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				countDownTimer = new ValidateCountDown(time*1000, 1000);
				countDownTimer.start();
			}
		});
	}
	
	/**
	 * msg.what holds either the request id passed to RequestSender or a status code.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10003:
			handleResponseWithHandler(msg.obj, handler, new ResponseCallback() {
				@Override
				public void onSuccess(Object obj) {
					Map<String, String> pram=new HashMap<String,String>();
					pram.put("行为", MineLoginActivity.loginChannel+"手机注册-成功");
					StatReporter.reportStat(MineRegisterActivity.this, "cmd_stat_count", "center_loginregis", pram, 0);
					dismissProgress();
					UserPrefs.saveUserInfo(MineRegisterActivity.this, (ApiResponse) obj);
					ToastUtil.showToast(context, "注册成功，欢迎您的到来！");
					// If the app is initialized or the screen came from the guide, InitActivity2
					// is opened. Otherwise the caller gets result 10001. The activity finishes in
					// both cases.
					if (ZXHApplication.initialized || fromGuide) {
						context.startActivity(new Intent(context, InitActivity2.class));
					} else {
						setResult(10001);
					}
					finish();
				}
			});
			break;
		case 10004:
			handleResponseWithHandler(msg.obj, handler, new ResponseCallback() {
				
				@Override
				public void onSuccess(Object obj) {
					ApiResponse response = (ApiResponse) obj;
					int time = (Integer) response.getValueByPath("time_out");
					validateButton.setClickable(false);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					countDownTimer = new ValidateCountDown(time*1000, 1000);
					countDownTimer.start();
				}
			});
			break;
		// Code 1 shows the server's text, and 5001 shows the generic request error.
		case 1:
			dismissProgress();
			ToastUtil.showToast(context, msg.obj.toString());
			break;
		case 5001:
			dismissProgress();
			ToastUtil.showRequestError(context);
			break;
		// With no stored login tag the server text is shown; otherwise MineBindActivity is
		// opened.
		case 50052162:
			dismissProgress();
			if (StringUtils.isEmpty(UserPrefs.getLoginTag(this))) {
				ToastUtil.showToast(context, msg.obj.toString());
			} else {
				startActivity(new Intent(this, MineBindActivity.class));
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	/**
	 * 第三方登录授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(tag3, "---callback .... --");
		// Result 10006 goes straight to doLogin. Any other result is passed to handleAuthResult
		// with the raw request and result codes.
		if (resultCode == 10006) {
			thirdPartyLogin.doLogin();
		} else {
			thirdPartyLogin.handleAuthResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Reports the exit stat, opens InitActivity2 when launched from the guide, and calls
		// exitApp(0) when the app is initialized. Any exception is printed and swallowed, so it
		// does not propagate from the back press.
		try {
			Map<String, String> pram=new HashMap<String,String>();
			pram.put("行为", MineLoginActivity.loginChannel+"注册界面-退出");
			StatReporter
					.reportStat(this, "cmd_stat_count", "center_loginregis",
							pram, 0);
			//首次启动时返回键 跳转InitActivity
			if (fromGuide) {
				startActivity(new Intent(this, InitActivity2.class));
			}
			if (ZXHApplication.initialized) {
				((ZXHApplication)getApplication()).exitApp(0);
			}
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An inner class so that its callbacks can update validateButton directly.
	 */
	class ValidateCountDown extends CountDownTimer {

		/**
		 * @param millisInFuture 倒数时长
		 * @param countDownInterval 间隔时长
		 */
		public ValidateCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			validateButton.setText(context.getString(R.string.login_get_validate));
			validateButton.setClickable(true);
		}

		@Override
		public void onTick(long time) {
			// time is the number of milliseconds left, and dividing by 1000 truncates: 59999 shows
			// 59.
			validateButton.setText(String.format(getString(R.string.login_get_validate_agan), time/1000));
		}
		
	}
}
