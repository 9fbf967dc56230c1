/*
 * First step of password recovery: the user enters a phone number, asks for a verification code
 * with a "send_check" request, then submits phone and code as a "login" request. Each request goes
 * through AppServiceManager inside a MineCenterEvent tagged with METHOD_SEND_CHECK or
 * METHOD_CHECK, and onEvent uses that tag to route the reply. A successful send starts a countdown
 * that keeps the code button disabled for the server's "time_out" seconds. A successful check
 * saves the returned user info and opens MineFindPasswordBackComfirmActivity.
 */
package com.selritra.paradise.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.event.AppEvent.MineCenterEvent;
import com.selritra.paradise.event.AppEvent.ReqStatusEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.service.AppServiceManager.Command;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

public class MineFindPasswordBackActivity extends BaseActivity implements OnClickListener{
	private ImageButton goBackButton;
	private TextView titleView;
	private Context context;
	private Button submitButton;//提交
	private Button validateButton;//获取验证码
	private EditText phoneEdit;//输入手机号
	private EditText validateEdit;//输入验证码
	/**
	 * At most one countdown runs at a time; it is replaced on each successful send and cancelled
	 * in onDestroy.
	 */
	private ValidateCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_mine_find_password_back);
		initViews();
	}

	private void initViews() {
		context = this;
		goBackButton= (ImageButton)findViewById(R.id.imgbtn_goback);
		goBackButton.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.txt_title);
		titleView.setText("找回密码");
		
		submitButton=(Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		validateButton=(Button)findViewById(R.id.btn_validate);
		validateButton.setOnClickListener(this);
		
		phoneEdit = (EditText)findViewById(R.id.et_phone);
		// Prefills the phone from the "phone" intent extra; with no extra the field starts empty.
		phoneEdit.setText(getIntent().getStringExtra("phone"));
		validateEdit = (EditText)findViewById(R.id.et_validate);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgbtn_goback:
			this.onBackPressed();
			break;
		case R.id.btn_submit:
			// Moves focus onto the button and out of the input fields before they are read.
			submitButton.setFocusable(true);
			submitButton.setFocusableInTouchMode(true);
			submitButton.requestFocus();
			sendRequest(METHOD_CHECK);
			break;
		case R.id.btn_validate:
			sendRequest(METHOD_SEND_CHECK);
			break;
		}
	}
	
	/**
	 * These values tag both the outgoing event and its reply, so they must stay distinct for
	 * onEvent to route replies correctly.
	 */
	private static final int METHOD_CHECK = 10002;
	private static final int METHOD_SEND_CHECK = 10004;
	
	private void sendRequest(int method){
		switch(method){
		case METHOD_CHECK:
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				ToastUtil.showToast(this,R.string.update_accnbr_newaccnbr_null);
				return;
			}else if (TextUtils.isEmpty(validateEdit.getText().toString())) {
				ToastUtil.showToast(this,R.string.update_accnbr_validate_null);
				return;
			}
			HttpRequest request = new HttpRequest();
			request.setMethod("login");
			// The check is sent as a login with login_type 6, and the entered code goes in the
			// pass_word field.
			request.addChild(new Node("login_type", 6));
			request.addChild(new Node("user_id", phoneEdit.getText().toString()));
			request.addChild(new Node("pass_word", validateEdit.getText().toString()));
			showProgressWithMessage("验证中...");
			AppServiceManager.getInstance(this)
			.send(new Command("cmd_common_request", new MineCenterEvent(
					METHOD_CHECK, request)));
			break;
		case METHOD_SEND_CHECK:
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				ToastUtil.showToast(this,R.string.update_accnbr_newaccnbr_null);
				return;
			}
			HttpRequest request2 = new HttpRequest();
			request2.setMethod("send_check");
			request2.addChild(new Node("acc_nbr", phoneEdit.getText().toString()));
			request2.addChild(new Node("type", 2));
			// This toast appears before the request is sent, whatever the server later answers.
			ToastUtil.showToast(context,"验证码已发送，请注意查收!");
			AppServiceManager.getInstance(this)
			.send(new Command("cmd_common_request", new MineCenterEvent(
					METHOD_SEND_CHECK, request2)));
			break;
		}
	}

	
	public void onEvent(MineCenterEvent event) {
		// Progress is dismissed on every reply, including send_check replies, which never showed
		// any.
		dismissProgress();
		switch (event.getType()) {
		case METHOD_CHECK:
			handleResponse(event.getExtra(), new ResponseCallback() {

				@Override
				public void onSuccess(Object obj) {
					ApiResponse response = (ApiResponse) obj;
					UserPrefs.saveUserInfo(MineFindPasswordBackActivity.this, response);
					Intent intent = new Intent(context,MineFindPasswordBackComfirmActivity.class);
					context.startActivity(intent);
					MineFindPasswordBackActivity.this.finish();
					
				}
			});
			break;
		case METHOD_SEND_CHECK:
			handleResponse(event.getExtra(), new ResponseCallback() {

				@Override
				public void onSuccess(Object obj) {
					ApiResponse response = (ApiResponse) obj;
					// The server gives the wait in seconds; for example, a time_out of 60 gives a
					// 60000 ms timer ticking every 1000 ms.
					int time=(Integer) response.getValueByPath("time_out");
					// Blocks further code requests until the timer's onFinish makes the button
					// clickable again.
					validateButton.setClickable(false);
					// Cancels any earlier timer so two timers never write to the button label.
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					countDownTimer=new ValidateCountDownTimer(time*1000,1000);
					countDownTimer.start();
				}
			});
			break;
		}
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		// The base class handles the status first; only the one status value below gets its own
		// toast here.
		super.handleReqStatusEvent(event);
		switch(((ReqStatusEvent)event).getStatus()){
		case 50052161:
			ToastUtil.showToast(context, "验证码错误！");
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer so its ticks do not update views after the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/** 倒计时 */
	class ValidateCountDownTimer extends CountDownTimer {

		public ValidateCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and makes the button clickable, so a new code can be
			// requested.
			validateButton.setText(context.getString(R.string.login_get_validate));
			validateButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down; for example, 59400 ms left shows 59.
			validateButton.setText(String.format(
					getString(R.string.login_get_validate_agan),
					millisUntilFinished / 1000));
		}
		
	};
	 
}
