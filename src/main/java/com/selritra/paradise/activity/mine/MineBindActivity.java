/*
 * Signs the user in with the typed username and password, then links that account to the stored
 * third-party login. A "login" request with login_type 5 goes out through AppServiceManager tagged
 * 10002, and onEvent matches the reply by the same tag. On success it saves the user info and
 * sends a "bundling" request tagged 10009, built from UserPrefs values. When that one succeeds,
 * the activity saves the info again, opens InitActivity2 and finishes. Failed requests arrive in
 * handleReqStatusEvent, which hides the progress dialog and shows a toast.
 */
package com.selritra.paradise.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.event.AppEvent.MineBindEvent;
import com.selritra.paradise.event.AppEvent.ReqStatusEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

public class MineBindActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private ImageButton backButton;

	private Context context;

	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;

	/**
	 * Rebuilt by each step, so it only ever holds the most recent of the two requests.
	 */
	private HttpRequest bindRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.mine_bind_layout);

		initViews();

		initListeners();
	}

	private void initViews() {
		context = this;

		titleText = (TextView) findViewById(R.id.txt_title);

		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);

		passwordInput = (EditText) findViewById(R.id.et_password);
		usernameInput = (EditText) findViewById(R.id.et_username);

		loginButton = (Button) findViewById(R.id.btn_login);

	}

	private void initListeners() {

		titleText.setText(context.getString(R.string.login_bind_has));

		backButton.setOnClickListener(this);

		loginButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_login:
			// 10002 both picks the branch in sendBindRequest and becomes the event type that
			// onEvent switches on when the reply arrives.
			sendBindRequest(10002);
			break;
		default:
			break;
		}
	}

	private void sendBindRequest(int code) {

		switch (code) {
		case 10002:

			bindRequest = new HttpRequest();
			bindRequest.setMethod("login");
			bindRequest.addChild(new Node("login_type", 5));
			// Both fields are sent exactly as typed; no empty check happens before the request
			// goes out.
			bindRequest.addChild(new Node("user_id", usernameInput.getText()
					.toString()));
			bindRequest.addChild(new Node("pass_word", passwordInput.getText()
					.toString()));
			// The dialog stays up across both requests. It is dismissed only on the 10009 success
			// or on one of the failure statuses in handleReqStatusEvent.
			showProgressWithMessage("验证并绑定中...");

			AppServiceManager
					.getInstance(this)
					.send(new AppServiceManager.Command("cmd_common_request",
							new MineBindEvent(10002, bindRequest)));

			break;

		case 10009:
			bindRequest = new HttpRequest();
			bindRequest.setMethod("bundling");
			// Runs only after the 10002 success has called saveUserInfo, so these UserPrefs reads
			// see the data just stored.
			bindRequest
					.addChild(new Node("login_type_id", UserPrefs
							.getLoginTag(this)));
			bindRequest.addChild(new Node("pwssword", UserPrefs.getOpenid(this)));
			bindRequest.addChild(new Node("state_type", 1));
			AppServiceManager
					.getInstance(this)
					.send(new AppServiceManager.Command("cmd_common_request",
							new MineBindEvent(10009,
									bindRequest)));
			break;
		default:
			break;
		}
	}

	public void onEvent(MineBindEvent event) {

		switch (event.getType()) {
		case 10002:
			handleResponse(event.getExtra(), new ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					UserPrefs.saveUserInfo(MineBindActivity.this,
							(ApiResponse) data);
					// Chains the second step: the bundling request is only sent once the login
					// reply has succeeded.
					sendBindRequest(10009);
				}
			});

			break;
		case 10009:
			handleResponse(event.getExtra(), new ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					dismissProgress();
					UserPrefs.saveUserInfo(MineBindActivity.this,
							(ApiResponse) data);
					// The earlier dialog is dismissed first, so this message shows alone until
					// finish() closes the screen.
					showProgressWithMessage("绑定成功，晨光书苑欢迎您回来!");
					Intent intent = new Intent(context, InitActivity2.class);

					context.startActivity(intent);
					finish();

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
		final ReqStatusEvent reqStatusEvent = (ReqStatusEvent) event;
		// Status 1 gives a network-error toast, 5001 a request-error toast, and 50052162 shows the
		// event's own text. Every other status only gets the base class handling.
		switch (reqStatusEvent.getStatus()) {
		case 1:
			dismissProgress();
			ToastUtil.showNetworkError(context);
			break;
		case 5001:
			dismissProgress();
			ToastUtil.showRequestError(context);
			break;
		case 50052162:
			dismissProgress();
			ToastUtil.showToast(context, reqStatusEvent.getText());
			break;

		default:
			break;
		}

	}

}
