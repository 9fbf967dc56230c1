/*
 * Runs third-party sign-in for an activity and then logs in to the app server with the stored
 * credentials. The Weibo and JSON auth callbacks call doLogin, and a broadcast named
 * login.other.account does the same for login tag "2" once an access token is saved. doLogin sends
 * request code 10002 to the handler, which on success saves the user info and either starts
 * InitActivity2 or sets result 10001, then finishes the activity; failures show a toast, and an
 * unbound account opens the bind screen.
 */
package com.selritra.paradise.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.activity.mine.MineBindActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.login.LoginHelper;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginController implements Handler.Callback {
	private final String TAG = getClass().getSimpleName();

	private BaseActivity activity;
	/**
	 * When true the init screen is started after login even if the application is not yet
	 * initialized.
	 */
	private boolean startInitOnLogin = false;
	
	private HttpRequest loginRequest;
	
	private Handler handler;

	public LoginController(BaseActivity act, boolean startInitOnLogin) {
		this.activity = act;
		this.startInitOnLogin = startInitOnLogin;
		
		// Created on the constructing thread, so messages are handled there; this object's
		// handleMessage is the callback.
		handler = new Handler(this);
	}

	/**
	 * Forwards the activity result so the Weibo SSO handler can finish authorization; does nothing
	 * when no SSO handler exists.
	 */
	public void handleAuthResult(int requestCode, int resultCode, Intent data) {
		if (SinaLoginHelper.getSsoHandler() != null) {
			SinaLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Pair with unregisterReceiver, which tolerates the receiver having already removed itself.
	 */
	public void registerReceiver() {
		activity.registerReceiver(otherAccountReceiver, new IntentFilter("login.other.account"));
		WeChatShareUtil.sendAuthRequest(activity, true);
	}

	public void unregisterReceiver() {
		// The receiver unregisters itself after triggering a login, so a second unregister throws
		// IllegalArgumentException, which is swallowed here.
		try {
			activity.unregisterReceiver(otherAccountReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	public void startJsonAuth() {
		// The helper is not kept; its callback is the only path back into this controller.
		new LoginHelper(activity, jsonAuthListener, 0);
	}

	public void startWeiboAuth() {
		new SinaLoginHelper(activity, weiboAuthListener, 0);
	}

	private SinaLoginHelper.SinaLoginCallback weiboAuthListener = new SinaLoginHelper.SinaLoginCallback() {
		@Override
		public void onUserLoaded(User user) {  //微博登录成功回调

			MineLoginActivity.loginChannel +="";
			doLogin();
		}

		@Override
		public void onFinished() {
		}
	};

	private LoginHelper.LoginCallback jsonAuthListener = new LoginHelper.LoginCallback() {
		@Override
		public void onLoggedIn(JSONObject values) {
			try {
				MineLoginActivity.loginChannel +="";
				doLogin();
			} catch (Exception ex) {
				LogUtil.error(TAG, ex.getMessage());
			}
		}

		@Override
		public void onFinished() {
		}
	};

	public void doLogin() {
		activity.showProgressWithMessage("");

		// Each call builds a fresh request; the credentials come from UserPrefs and must have been
		// saved by the auth step before this runs.
		loginRequest = new HttpRequest();
		loginRequest.setMethod("login");
		loginRequest.addChild(new Node("login_type", UserPrefs.getLoginTag(activity)));
		loginRequest.addChild(new Node("user_id", UserPrefs.getOpenid(activity)));
		loginRequest.addChild(new Node("pass_word", UserPrefs.getAccessToken(activity)));
		// Sent with code 10002, which handleMessage treats as the login reply.
		RequestSender.send(10002, loginRequest, handler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 5001 and 1 are failure replies; both end the progress indicator before showing a toast.
		case 5001:
			activity.dismissProgress();
			ToastUtil.showRequestError(activity);
			break;
		case 1: {
			activity.dismissProgress();
			ToastUtil.showToast(activity, msg.obj.toString());
			break;
		}
		case 50052162:// 第三方账号未绑定：绑定已有账号
			activity.dismissProgress();
			activity.startActivity(new Intent(activity, MineBindActivity.class));
			break;
		case 10002:
			activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object apiresponse) {
					Map<String, String> event = new HashMap<String, String>();
					event.put("", MineLoginActivity.loginChannel + "");
					StatReporter.reportStat(activity, "cmd_stat_count", "center_loginregis", event, 0);

					activity.dismissProgress();
					UserPrefs.saveUserInfo(activity, (ApiResponse) apiresponse);
					LogUtil.debug("MineHomePageActivity",
							"登录成功，保存用户信息到本地 = head_path" + StringUtils.toSafeString(((ApiResponse) apiresponse).getValueByPath("head_path")));
					LogUtil.debug("MineHomePageActivity",
							"登录成功，保存用户信息到本地 = isGuest" + StringUtils.toSafeString(((ApiResponse) apiresponse).getValueByPath("is_guest")));
					ToastUtil.showToast(activity, "");
					// Starts the init screen if the application is already initialized or the
					// constructor asked for it; otherwise returns result 10001 to the caller.
					// Either way the activity finishes.
					if(ZXHApplication.initialized||startInitOnLogin){
						Intent intent = new Intent(activity, InitActivity2.class);
						activity.startActivity(intent);
					}else{
						activity.setResult(10001);
					}
					activity.finish();
				}
			});
			break;
		
		default:
			break;
		}
		return false;
	}

	private BroadcastReceiver otherAccountReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			LogUtil.info(TAG, "---BroadcastReceiver -onReceive---");
			if ("login.other.account".equals(intent.getAction())) {
				// Only a login tag of "2" with a non-empty access token triggers the login, and
				// the receiver then removes itself so repeat broadcasts are ignored.
				if ("2".equals(UserPrefs.getLoginTag(context))
						&& !StringUtils.isEmpty(UserPrefs.getAccessToken(context))) {
					MineLoginActivity.loginChannel +="";
					doLogin();
					activity.unregisterReceiver(otherAccountReceiver);
				}
			}
		}
	};

}
