/*
 * Second step of password recovery: the user types a new password twice and submits it. Each field
 * has a counter that shows how many characters remain of 23, turning red at zero or below. On
 * submit, PasswordValidator checks the pair. Only if it accepts does a "register_update" request
 * with the new password go out through AppServiceManager. The reply reaches onEventMainThread,
 * which saves the returned user info, shows a success toast, opens InitActivity2 and closes this
 * screen.
 */
package com.selritra.paradise.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.event.AppEvent.MineCenterEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.service.AppServiceManager.Command;
import com.selritra.paradise.util.PasswordValidator;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

public class MineFindPasswordBackComfirmActivity extends BaseActivity implements OnClickListener{
	private ImageButton goBackButton;
	private TextView titleView;
	private TextView nameView;
	private TextView newPwdLeftView;//新密码还可输入剩余个数
	private TextView newAgainPwdLeftView;//确认密码还可输入剩余个数
	private EditText newPasswordEdit;//新密码
	private EditText passwordAgainEdit;//再次输入密码
	private Button submitButton;//确认提交
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_mine_find_password_back_comfirm);
		initViews();
	}

	private void initViews() {
		context = this;
		goBackButton= (ImageButton)findViewById(R.id.imgbtn_goback);
		goBackButton.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.txt_title);
		titleView.setText("找回密码");
		
		nameView = (TextView)findViewById(R.id.txt_name);
		// The nickname comes from UserPrefs, which the previous step filled from its successful
		// check response.
		nameView.setText(String.format(getString(R.string.update_login_pwd_msg),UserPrefs.getNickName(this)));
		
		newPwdLeftView = (TextView) findViewById(R.id.new_pwd_left);
		newAgainPwdLeftView = (TextView) findViewById(R.id.new_again_pwd_left);
		
		newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
		passwordAgainEdit = (EditText) findViewById(R.id.et_password_again);
		submitButton=(Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		
		/** 为输入的密码添加监听 */
		newPasswordEdit.addTextChangedListener(new PasswordInputWatcher(
				newPasswordEdit));
		passwordAgainEdit.addTextChangedListener(new PasswordInputWatcher(
				passwordAgainEdit));
	}

	/** 密码输入的监听器 */
	class PasswordInputWatcher implements TextWatcher {
		/**
		 * One watcher class serves both fields; the watched field tells setCounterHint which
		 * counter to update.
		 */
		EditText watchedEdit;
		String lastText;

		public PasswordInputWatcher(EditText watchedEdit) {
			this.watchedEdit = watchedEdit;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastText = s.toString();
			// Counts down from 23; for example, 20 characters leave 3 in black, 23 leave 0 in red
			// and 25 leave -2 in red. Nothing here stops further typing.
			int canInputLeft = 23 - s.length();
			if (canInputLeft > 0) {
				setCounterHint(watchedEdit, canInputLeft, getResources().getColor(R.color.black));
			} else {
				setCounterHint(watchedEdit, canInputLeft, Color.RED);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private void setCounterHint(EditText editText, int left, int color) {
		// Matching is by object identity, so a field that is neither of the two updates no
		// counter.
		if (editText == newPasswordEdit) {
			newPwdLeftView.setText(left + "");
			newPwdLeftView.setTextColor(color);
		}
		if (editText == passwordAgainEdit) {
			newAgainPwdLeftView.setText(left + "");
			newAgainPwdLeftView.setTextColor(color);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgbtn_goback:
			this.onBackPressed();
			break;
		case R.id.btn_submit:
			submitButton.setFocusable(true);
			submitButton.setFocusableInTouchMode(true);
			submitButton.requestFocus();
			String newPassword = newPasswordEdit.getText().toString();
			String confirmPassword = passwordAgainEdit.getText().toString();
			// The request is sent only when the validator accepts the new and confirmation values.
			if (PasswordValidator.isValidPasswordConfirm(this, newPassword,
					confirmPassword)) {
				requestPasswordUpdate(newPassword);
			}
			break;
		}
	}
	
	/**
	 * 请求修改密码
	 * 
	 * @param password
	 */
	private void requestPasswordUpdate(String password) {
		this.showProgressWithMessage("修改中，请稍等");
		HttpRequest request = new HttpRequest();
		request.setMethod("register_update");
		request.addChild(new Node("pass_word", password));
		// This event carries no type tag, and the handler does not check one, so any
		// MineCenterEvent delivered to this screen is handled as the update reply.
		AppServiceManager.getInstance(this).send(
				new Command("cmd_common_request", new MineCenterEvent(
						request)));
	}
	
	public void onEventMainThread(MineCenterEvent event) {
		// The progress shown by requestPasswordUpdate is dismissed before the reply is handled,
		// whether it succeeded or not.
		dismissProgress();
		// 密码更新成功
		handleResponse(event.getExtra(), new ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				ApiResponse response = (ApiResponse) obj;
				UserPrefs.saveUserInfo(MineFindPasswordBackComfirmActivity.this, response);
				ToastUtil.showToast(MineFindPasswordBackComfirmActivity.this, "密码修改成功");
				Intent intent=new Intent(context,InitActivity2.class);
				context.startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back from
				// InitActivity2 does not return to the password form.
				MineFindPasswordBackComfirmActivity.this.finish();
			}
		});
	}

}
