/*
 * Base fragment that mirrors BaseActivity's response and event handling for code that lives inside
 * fragments. It stays subscribed to EventBus while attached, reports page start and end to
 * analytics by simple class name, and shows posted message events as toasts. handleResponse posts
 * failures as events and calls the ResponseCallback only for code 0, while
 * handleResponseWithHandler sends failures to a Handler instead.
 */
package com.selritra.paradise.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.selritra.paradise.R;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import de.greenrobot.event.EventBus;

public class BaseFrament extends Fragment {
	private final String tag = BaseFrament.class.getSimpleName();
	/**
	 * Never created here, so dismissProgress only acts if a subclass assigns it.
	 */
	protected ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.info(tag, getClass().getSimpleName() + "---onResume fragment---");
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.info(tag, getClass().getSimpleName() + "---onPause fragment---");
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * Same flow as the activity version: hide the progress dialog, show a toast for non-empty
	 * text, then call the onMessageEvent hook.
	 */
	public void onEvent(AppEvent.MessageEvent event) {
		dismissProgress();
		LogUtil.info(tag, "onEvent:MessageEvent:" + event.getMessage());
		if (!TextUtils.isEmpty(event.getMessage())) {
			ToastUtil.showToast(getActivity(), event.getMessage());
		}
		onMessageEvent(event);
	}

	public void onEvent(AppEvent.ReqStatusEvent event) {
		handleReqStatusEvent(event);
	}

	protected void onMessageEvent(BaseEvent event) {

	}

	/**
	 * Empty here, so ReqStatusEvents are ignored unless a subclass overrides this; a host
	 * BaseActivity, being subscribed too, still handles them itself.
	 */
	public void handleReqStatusEvent(BaseEvent event) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration spans attach to detach, so events reach the fragment even while it is not
		// visible.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Unlike the activity version, 4004 with a stored token tags the event with the fragment's
	 * class, while other non-zero codes, 50052162 included, use the host activity's class.
	 */
	public void handleResponse(Object response, final BaseActivity.ResponseCallback responseCallback) {
		if (null == response) {
			EventBus.getDefault().post(new AppEvent.MessageEvent(getActivity().getString(R.string.loading_error)));
		} else {
			ApiResponse responseEntity = (ApiResponse) response;
			int code = responseEntity.getCode();
			if (code == 5003){
				EventBus.getDefault().post(new AppEvent.MessageEvent(getActivity().getString(R.string.request_error)));
			}
			else if (code == 4004 && !StringUtils.isEmpty(UserPrefs.getTokenId(getActivity()))) {
				UserPrefs.clearTokenId(getActivity());
				EventBus.getDefault().post(new AppEvent.ReqStatusEvent(code, responseEntity.getMessage(), this.getClass()));
			} else if (code == 50052162) {
				EventBus.getDefault().post(new AppEvent.ReqStatusEvent(code, responseEntity.getMessage(), this.getActivity().getClass()));
			} else if (code != 0) {
				EventBus.getDefault().post(new AppEvent.ReqStatusEvent(code, responseEntity.getMessage(), this.getActivity().getClass()));
			} else {
				responseCallback.onSuccess(response);
			}
		}
	}

	/**
	 * There is no 4004 branch here, so 4004 arrives as what 1 with arg1 4004. With a null handler,
	 * any non-zero code other than 5003 and 50052162 sends nothing, and the callback is not called
	 * either.
	 */
	public void handleResponseWithHandler(Object response, Handler messageHandler, BaseActivity.ResponseCallback responseCallback) {
		if (null == response) {
			messageHandler.sendEmptyMessage(5001);
		} else {
			ApiResponse responseEntity = (ApiResponse) response;
			int code = responseEntity.getCode();
			if (code == 5003)
				messageHandler.sendEmptyMessage(5003);
			else if (code == 50052162) {
				Message message = new Message();
				message.what = 50052162;
				message.obj = responseEntity.getMessage();
				messageHandler.sendMessage(message);
			} else if (code != 0 && messageHandler != null) {
				Message message = new Message();
				message.what = 1;
				message.arg1 = code;
				message.obj = responseEntity.getMessage();
				messageHandler.sendMessage(message);
			} else if (code == 0) {
				responseCallback.onSuccess(response);
			}
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

}
