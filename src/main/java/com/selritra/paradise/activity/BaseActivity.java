/*
 * Base screen for the app's activities. It sets up a shared frame with top, content and bottom
 * containers, which subclasses fill through the inflate and set methods, plus a cancelable
 * progress dialog. Across the lifecycle it wires up analytics, push registration, two broadcast
 * receivers and EventBus. It also uses the shared "isHome" preference so that coming back from the
 * home screen can start a new location lookup. Network results go either through handleResponse,
 * which sends failures as EventBus events to onEvent and handleReqStatusEvent, or through
 * handleResponseWithHandler, which turns them into Handler messages; in both, only code 0 reaches
 * the caller's ResponseCallback.
 */
package com.selritra.paradise.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.push.ParadisePushIntentService;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {
	private final String tag = BaseActivity.class.getSimpleName();
	private PushAgent pushAgent;
	/**
	 * Only logs the registration id that the push service returns after initPush enables it with
	 * this callback.
	 */
	private IUmengRegisterCallback registerCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			Log.i(tag, "友盟消息推送启动成功  : registrationId = " + registrationId);
		}
	};

	private IUmengUnregisterCallback unregisterCallback = new IUmengUnregisterCallback() {
		@Override
		public void onUnregistered(String s) {
			Log.i(tag, "友盟消息推送关闭成功  : registrationId = " + s);
		}
	};
	protected ProgressDialog progressDialog;
	private LinearLayout topLayout;
	private FrameLayout contentLayout;
	private LinearLayout bottomLayout;
	private View contentView;
	private View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(tag, getClass().getSimpleName() + "--- onCreate ---");
		// The three containers looked up below live in this shared layout, so the inflate and set
		// methods only take effect after this onCreate has run.
		setContentView(R.layout.common_base_layout);
		contentLayout = (FrameLayout) findViewById(R.id.ly_content);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.ly_bottom);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(true);

		((ZXHApplication) getApplication()).addActivity(this);
		initPush();
		// Both receivers are registered per instance and released in onDestroy, so every live
		// BaseActivity shows its own dialog when a location change is broadcast.
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		registerReceiver(this.locationReceiver, new IntentFilter("change.loaction.complete"));
	}

	@Override
	protected void onStart() {
		// The guard is needed because onStart runs again after each stop while unregistering only
		// happens in onDestroy, and EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		LogUtil.info(tag, getClass().getSimpleName() + "---onResume---");
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);

		// A new location lookup starts only when the home key was pressed earlier (the flag set by
		// homeKeyReceiver) and the city from LocationUtils differs from the application's current
		// city; for example, flag true with equal cities does nothing.
		if (PrefsStore.getInstance(this).getBoolean("isHome", false)
				&& !LocationUtils.getCity(this).equals(ZXHApplication.city)) {
			((ZXHApplication) getApplication()).startLocation();
		}
	}

	@Override
	protected void onPause() {
		LogUtil.info(tag, getClass().getSimpleName() + "---onPause---");
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Lets the application finish its top activity before the default back handling; any
		// exception is printed and swallowed so that it does not propagate.
		try {
			((ZXHApplication) getApplication()).finishTopActivity();
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(homeKeyReceiver);
		unregisterReceiver(locationReceiver);
		// Clears the home flag on each destroy, so a later resume only reacts to a home press that
		// happened after this point.
		PrefsStore.getInstance(getApplicationContext()).setBoolean("isHome", false);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on each activity creation: it starts the push agent, enables it with registerCallback
	 * and routes incoming pushes to ParadisePushIntentService.
	 */
	private void initPush() {
		pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();
		pushAgent.enable(registerCallback);
		pushAgent.setPushIntentServiceClass(ParadisePushIntentService.class);
	}

	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This broadcast fires when system dialogs close; only the home-key reason sets the
			// shared flag, and the recent-apps reason leaves it unchanged.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 表示按了home键,程序到了后台
					PrefsStore.getInstance(BaseActivity.this).setBoolean("isHome", true);
				} else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
				}
			}
		}
	};

	/**
	 * EventBus entry for plain messages: hides the progress dialog, shows a toast for non-empty
	 * text, then passes the event to the onMessageEvent hook so subclasses can react.
	 */
	public void onEvent(AppEvent.MessageEvent event) {
		dismissProgress();
		LogUtil.info(tag, "onEvent:MessageEvent:" + event.getMessage());
		if (!TextUtils.isEmpty(event.getMessage())) {
			ToastUtil.showToast(BaseActivity.this, event.getMessage());
		}
		onMessageEvent(event);
	}

	public void onEvent(AppEvent.ReqStatusEvent event) {
		handleReqStatusEvent(event);
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void onMessageEvent(BaseEvent event) {

	};

	/**
	 * Receives ReqStatusEvents posted by handleResponse. Status 1 shows its text; 4004 clears the
	 * token, sets the application's initialized flag and opens the login screen; 5001 shows the
	 * generic request error; any other status is ignored. The cast means only ReqStatusEvents may
	 * be passed in.
	 */
	public void handleReqStatusEvent(BaseEvent event) {
		AppEvent.ReqStatusEvent reqStatusEvent = (AppEvent.ReqStatusEvent) event;
		switch (reqStatusEvent.getStatus()) {
		case 1:
			ToastUtil.showToast(BaseActivity.this, reqStatusEvent.getText());
			break;
		case 4004:// 用户已经在其他设备登录
			UserPrefs.clearTokenId(BaseActivity.this);
			ZXHApplication.initialized = true;
			ToastUtil.showLongToast(BaseActivity.this, "用户在其他设备已登录，请重新登录");
			startActivity(new Intent(BaseActivity.this, MineLoginActivity.class));
			break;
		case 5001:// 请求异常
			ToastUtil.showRequestError(BaseActivity.this);
			break;
		default:
			break;
		}
	}

	// 装填中间的View
	public void inflateContentLayout(int resId) {
		// Inflating with a null parent drops the root's layout_ attributes, so match-parent params
		// are set by hand before adding; if onCreate has not run yet, the view is simply not
		// added.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(resId, null);
		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		if (contentLayout != null) {
			contentLayout.addView(contentView);
		}
	}

	// 装填中间的View
	public void setContentLayout(View v) {
		if (contentLayout != null) {
			contentLayout.addView(v);
		}
	}

	// 装填顶部的View
	public void inflateTopLayout(int resId) {
		// Unlike the content and bottom versions, no params are set here, so the top container's
		// default params apply to the view.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topView = inflater.inflate(resId, null);
		if (topLayout != null) {
			topLayout.addView(topView);
		}
	}

	/**
	 * Requires onCreate to have run, since topLayout is used without a null check.
	 */
	public void setTopLayout(View v) {
		topLayout.addView(v);
	}

	// 装填底部的View
	public void inflateBottomLayout(int resId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bottomView = inflater.inflate(resId, null);
		bottomView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		if (bottomLayout != null) {
			bottomLayout.addView(bottomView);
		}
	}

	public void setBottomLayout(View v) {
		bottomLayout.addView(v);
	}

	public LinearLayout getTopLayout() {
		return topLayout;
	}

	protected BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("change.loaction.complete".equals(intent.getAction())) {
				// Expects the broadcaster to put a BDLocation under the "location" extra.
				final BDLocation location = (BDLocation) intent.getExtras().get("location");
				AlertDialog.Builder loctionalert = new AlertDialog.Builder(BaseActivity.this);
				// The prompt places the application's current city between the two string
				// resources.
				StringBuffer locationTitle = new StringBuffer(getString(R.string.alert_locationa_change_msg1)).append(ZXHApplication.city)
						.append(getString(R.string.alert_location_change_msg2));
				loctionalert.setTitle(R.string.alert_title).setMessage(locationTitle.toString()).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.alert_change, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ZXHApplication) BaseActivity.this.getApplication()).saveLocation(location);
						LocationUtils.setManualCity(BaseActivity.this.getApplication(), location.getCity());
						Intent intent = new Intent("loaction.complete");
						sendBroadcast(intent);
					}
				});
				loctionalert.create().show();
			}
		}
	};

	/**
	 * Routes a raw response: null posts the loading error message, 5003 posts the request error
	 * message, 0 calls onSuccess, and any other code posts a ReqStatusEvent for
	 * handleReqStatusEvent. For 4004 the token is cleared here only when one is stored; with no
	 * token, 4004 still posts the same event through the generic branch.
	 */
	public void handleResponse(Object response, ResponseCallback responseCallback) {
		if (null == response) {
			EventBus.getDefault().post(new AppEvent.MessageEvent(getString(R.string.loading_error)));
		} else {
			ApiResponse apiResponse = (ApiResponse) response;
			int code = apiResponse.getCode();
			if (code == 5003)
				EventBus.getDefault().post(new AppEvent.MessageEvent(getString(R.string.request_error)));
			else if (code == 4004 && !StringUtils.isEmpty(UserPrefs.getTokenId(this))) {
				UserPrefs.clearTokenId(BaseActivity.this);
				EventBus.getDefault().post(new AppEvent.ReqStatusEvent(code, apiResponse.getMessage(), this.getClass()));
			} else if (code != 0) {
				EventBus.getDefault().post(new AppEvent.ReqStatusEvent(code, apiResponse.getMessage(), this.getClass()));
			} else {
				responseCallback.onSuccess(response);
			}
		}
	}

	/**
	 * Makes the same decisions as handleResponse but delivers them as Handler messages. Null gives
	 * an empty 5001 and 5003 an empty 5003; 50052162 and 4004 (with a stored token) use the code
	 * as what, with the text in obj. Other non-zero codes use what 1 with the code in arg1, so
	 * code 3 gives what 1 and arg1 3. The token is not cleared on this path.
	 */
	public void handleResponseWithHandler(Object response, Handler messageHandler, ResponseCallback responseCallback) {
		if (null == response) {
			messageHandler.sendEmptyMessage(5001);
		} else {
			ApiResponse apiResponse = (ApiResponse) response;
			int code = apiResponse.getCode();
			if (code == 5003)
				messageHandler.sendEmptyMessage(5003);
			else if (code == 50052162) {
				Message message = new Message();
				message.what = 50052162;
				message.obj = apiResponse.getMessage();
				messageHandler.sendMessage(message);
			} else if (code == 4004 && !StringUtils.isEmpty(UserPrefs.getTokenId(this))) {
				Message message = new Message();
				message.what = 4004;
				message.obj = apiResponse.getMessage();
				messageHandler.sendMessage(message);
			} else if (code != 0) {
				Message message = new Message();
				message.what = 1;
				message.arg1 = code;
				message.obj = apiResponse.getMessage();
				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
			} else {
				responseCallback.onSuccess(response);
			}
		}
	}

	/**
	 * Called only for responses with code 0, and receives the original response object.
	 */
	public interface ResponseCallback {
		public void onSuccess(Object response);
	}

	public void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * The message changes only if the dialog is not already showing, and it stays set, so a later
	 * showProgress shows this text instead of the loading text from onCreate.
	 */
	public void showProgressWithMessage(String msg) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
