/*
 * Edits one profile field, chosen by the integer "type" extra: 1 password, 2 username (sent as
 * parent_name), 3 nickname, 4 gender, 5 account number with an SMS code, 6 signature, 7 the list
 * of children. onCreate inflates only the ViewStub for that type and picks its title, and the same
 * type then steers onClick and submitUpdate. For every type except 7, saving builds a
 * register_update request and sends it through AppServiceManager.
 * onEventMainThread(ModMyDataEvent) then saves the returned user info and returns RESULT_OK
 * carrying the type. Type 5 also sends a send_check request, and its reply starts a
 * CodeCountDownTimer that locks the validate button. Type 7 hands add, edit, delete and save
 * actions to DynamicLinearLayout.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.PasswordValidator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.DynamicLinearLayout;

public class UpdateMineCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Selects the screen mode and is never changed after onCreate. A missing key reads as 0, which
	 * matches no branch: no stub is inflated and saving sends register_update with only the method
	 * set.
	 */
	private int type;

	/**
	 * Holds at most one live countdown. It is cancelled before a replacement starts and again in
	 * onDestroy.
	 */
	private CodeCountDownTimer codeTimer;

	private TextView titleText;
	private TextView maleText;
	private TextView femaleText;
	private String title = "修改个人信息";
	private EditText passwordEdit;
	private EditText accnbrCodeEdit;
	private EditText newAccnbrEdit;
	private Button validateButton;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private EditText usernameEdit;
	private EditText nicknameEdit;
	
	private DynamicLinearLayout childLayout;

	/**
	 * 1 after a male selection, 2 after a female one. It is sent as "gender" for type 4.
	 */
	private int gender = 1;

	private ImageButton backButton;
	private LinearLayout maleLayout;
	private LinearLayout femaleLayout;
	/**
	 * Shared by submitUpdate and validateAccnbr. Each call replaces it with a new request.
	 */
	private HttpRequest request;
	private Button saveButton;
	private EditText signEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_update_mine_center);
		Bundle extras = this.getIntent().getExtras();
		type = extras.getInt("type");
		// Each branch assigns only the views of its own stub, so fields for the other types stay
		// null. submitUpdate and onClick branch on the same type and so read only the fields that
		// were assigned.
		if (type == 5) {
			title = this.getString(R.string.update_accnbr_title);
			initAccnbrViews();
		} else if (type == 3) {
			title = this.getString(R.string.update_nickname_title);
			initNicknameViews();
		} else if (type == 1) {
			title = this.getString(R.string.update_password_title);
			initPasswordViews();
		} else if (type == 4) {
			title = this.getString(R.string.update_sex_title);
			initSexViews();
		} else if (type == 2) {
			title = this.getString(R.string.update_username_title);
			initUsernameViews();
		} else if (type == 6) {
			title = this.getString(R.string.update_sign_title);
			initSignViews();
		} else if (type == 7) {
			title = this.getString(R.string.update_child_title);
			initChildViews();
		}
		// Runs after the type-specific setup because it reads the title that setup has just
		// chosen.
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText(title);
		
		saveButton = (Button) findViewById(R.id.btn_user_defined);
		saveButton.setText("保存");
		// For the children list the top button adds a row instead of saving (see onClick).
		if (type == 7)
		{
			saveButton.setText("添加");
		}

		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
	}

	private void initPasswordViews() {
		ViewStub vsPassword = (ViewStub) findViewById(R.id.vs_update_password);
		vsPassword.inflate();
		oldPasswordEdit = (EditText) findViewById(R.id.ext_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.ext_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.ext_confirm_password);
	}

	private void initAccnbrViews() {
		ViewStub vsAccnbr = (ViewStub) findViewById(R.id.vs_update_accnbr);
		vsAccnbr.inflate();
		accnbrCodeEdit = (EditText) findViewById(R.id.ext_accnbr_code);
		// An empty login tag means the current password is asked for. Otherwise the password box
		// is hidden, passwordEdit stays null, and submitUpdate checks the same condition before
		// reading it.
		if (StringUtils.isEmpty(UserPrefs.getLoginTag(UpdateMineCenterActivity.this))) {
			passwordEdit = (EditText) findViewById(R.id.ext_password);
		} else {
			findViewById(R.id.ext_password).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_new_password)).setHint(R.string.update_accnbr_sign2);
		}
		newAccnbrEdit = (EditText) findViewById(R.id.ext_new_accnbr);
		validateButton = (Button) findViewById(R.id.btn_validate);
		validateButton.setOnClickListener(this);
	}

	private void initUsernameViews() {
		ViewStub vsUsername = (ViewStub) findViewById(R.id.vs_update_username);
		vsUsername.inflate();
		usernameEdit = (EditText) findViewById(R.id.ext_username);
	}

	private void initNicknameViews() {
		ViewStub vsNickname = (ViewStub) findViewById(R.id.vs_update_nickname);
		vsNickname.inflate();
		nicknameEdit = (EditText) findViewById(R.id.ext_nickname);
		nicknameEdit.setText(UserPrefs.getNickName(UpdateMineCenterActivity.this));
	}

	private void initSexViews() {
		ViewStub vsSex = (ViewStub) findViewById(R.id.vs_update_sex);
		vsSex.inflate();
		maleText = (TextView) findViewById(R.id.btn_male);
		maleLayout = (LinearLayout) findViewById(R.id.ll_male);
		maleLayout.setOnClickListener(this);

		femaleText = (TextView) findViewById(R.id.btn_female);
		femaleLayout = (LinearLayout) findViewById(R.id.ll_female);
		femaleLayout.setOnClickListener(this);

		// Anything other than the female label, including an empty value, starts the screen on
		// male.
		if ("女".equals(UserPrefs.getGenderText(UpdateMineCenterActivity.this))) {
			gender = 2;
			selectGender(femaleText, femaleLayout);
		} else {
			gender = 1;
			selectGender(maleText, maleLayout);
		}
	}
	
	private void initSignViews(){
		ViewStub vsSign = (ViewStub) findViewById(R.id.vs_update_sign);
		vsSign.inflate();
		signEdit = (EditText) findViewById(R.id.ext_sign);
		signEdit.setText(UserPrefs.getSignature(UpdateMineCenterActivity.this));
	}

	private void initChildViews()
	{
		ViewStub vChild = (ViewStub)findViewById(R.id.vs_update_child);
		vChild.inflate();
		childLayout = (DynamicLinearLayout) findViewById(R.id.ll_child_layout);
		childLayout.setActivity(this);
		childLayout.loadChildren();
	}
	
	/**
	 * Each type's checks return before the progress dialog is shown. Type 6 has no emptiness
	 * check, so an empty signature is sent as is, and type 4 sends the current gender value.
	 */
	private void submitUpdate() {
		request = new HttpRequest();
		request.setMethod("register_update");

		if (type == 5) {
			// Uses the same login-tag test as initAccnbrViews, so old_pass_word is read and sent
			// only when its field was shown.
			if (StringUtils.isEmpty(UserPrefs.getLoginTag(UpdateMineCenterActivity.this))) {
				String old_pass_word = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(old_pass_word)) {
					ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_accnbr_password_null);
					return;
				}
				request.addChild(new Node("old_pass_word", old_pass_word));
			}
			String acc_nbr_pwd = accnbrCodeEdit.getText().toString();
			if (TextUtils.isEmpty(acc_nbr_pwd)) {
				ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_accnbr_code_null);
				return;
			}
			String acc_nbr = newAccnbrEdit.getText().toString();
			if (TextUtils.isEmpty(acc_nbr)) {
				ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_accnbr_newaccnbr_null);
				return;
			}
			request.addChild(new Node("acc_nbr_pwd", acc_nbr_pwd));
			request.addChild(new Node("acc_nbr", acc_nbr));
		} else if (type == 3) {
			String nick_name = nicknameEdit.getText().toString();
			if (TextUtils.isEmpty(nick_name)) {
				ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_nickname_null);
				return;
			}
			request.addChild(new Node("nick_name", nick_name));
		} else if (type == 1) {
			String old_pass_word = oldPasswordEdit.getText().toString();
			if (TextUtils.isEmpty(old_pass_word)) {
				ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_password_oldpass_null);
				return;
			}
				
			String pass_word = newPasswordEdit.getText().toString();
			String confirm_password = confirmPasswordEdit.getText().toString();
			// Password strength and match are left to PasswordValidator. A false result returns
			// without a request, and any message comes from that call.
			if (!PasswordValidator.isValidPasswordConfirm(this, pass_word, confirm_password)) {
				return;
			}
			request.addChild(new Node("old_pass_word", old_pass_word));
			request.addChild(new Node("pass_word", pass_word));
		} else if (type == 2) {
			String phone = usernameEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_username_null);
				return;
			}
			request.addChild(new Node("parent_name", phone));
		} else if (type == 4) {
			request.addChild(new Node("gender", gender));
		} else if (type == 6) {
			String content = signEdit.getText().toString();
			request.addChild(new Node("user_signature", content));
		}
		showProgressWithMessage(getString(R.string.update_loading));
		AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ModMyDataEvent(request)));
	}

	/**
	 * Checks the new number for emptiness and then for phone format before asking the server for a
	 * code. The "sent" toast appears as soon as the request is queued, before any reply.
	 */
	private void validateAccnbr() {
		String acc_nbr = newAccnbrEdit.getText().toString();
		if (TextUtils.isEmpty(acc_nbr)) {
			ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.update_accnbr_newaccnbr_null);
			return;
		} else if (!StringUtils.isPhoneNumber(acc_nbr)) {
			ToastUtil.showToast(UpdateMineCenterActivity.this, R.string.accnbr_error_msg);
			return;
		}

		request = new HttpRequest();
		request.setMethod("send_check");
		request.addChild(new Node("acc_nbr", newAccnbrEdit.getText().toString()));
		request.addChild(new Node("type", 3));
		ToastUtil.showToast(this, "验证码已发送，请注意查收!");
		AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ValidateEvent(request)));
	}

	/**
	 * Stores the server's user data, then returns the type to the caller so it knows which field
	 * changed.
	 */
	public void onEventMainThread(AppEvent.ModMyDataEvent event) {
		dismissProgress();
		handleResponse(event.getResponse(), new ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				ApiResponse response = (ApiResponse) data;
				UserPrefs.saveUserInfo(UpdateMineCenterActivity.this, response);
				ToastUtil.showToast(UpdateMineCenterActivity.this, "信息修改成功");
				
				Intent intent = new Intent();
				intent.putExtra("type", type);
				UpdateMineCenterActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Progress is dismissed only on success here; failure paths are left to handleResponse and
	 * handleReqStatusEvent.
	 */
	public void onEventMainThread(AppEvent.ValidateEvent event) {
		handleResponse(event.getResponse(), new ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				dismissProgress();
				ApiResponse response = (ApiResponse) data;
				validateButton.setClickable(false);
				// time_out is read as whole seconds. For example, 60 gives a 60000 ms countdown
				// ticking every 1000 ms, and the button stays unclickable until onFinish.
				int time = (Integer) response.getValue("time_out");
				// Cancelling first keeps two timers from writing to the button at once when a new
				// code is requested.
				if (codeTimer != null) {
					codeTimer.cancel();
				}
				codeTimer = new CodeCountDownTimer(time * 1000, 1000);
				codeTimer.start();
			}
		});
	}

	/**
	 * Inner class so its callbacks can reach validateButton directly. It restores the label and
	 * clickability only in onFinish.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			validateButton.setText(UpdateMineCenterActivity.this.getString(R.string.login_get_validate));
			validateButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label shows whole seconds left, truncated. For example, 59500 ms shows as 59.
			validateButton.setText(String.format(UpdateMineCenterActivity.this.getString(R.string.login_get_validate_agan),
					millisUntilFinished / 1000));
		}
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		AppEvent.ReqStatusEvent reqStatus = (AppEvent.ReqStatusEvent) event;
		dismissProgress();
		ToastUtil.showToast(this, reqStatus.getText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.btn_validate:
			validateAccnbr();
			break;
		case R.id.btn_user_defined:
			if (type == 7)
			{
				childLayout.addNewChildItem();//新增孩子信息
			}else
			{
				submitUpdate();
			}			
			break;
		// These ids belong to the child rows. submitChild receives 1 for save and 2 for delete
		// together with the clicked view.
		case R.id.imgbtn_modify:
			childLayout.enterEditMode(v);
			break;
		case R.id.imgbtn_del:
			childLayout.submitChild(2,v);
			break;
		case R.id.imgbtn_save:
			childLayout.submitChild(1, v);
			break;
		case R.id.ll_male:
			// The gender value is set before the highlight is redrawn. resetGender clears both
			// options, so only the tapped one ends up highlighted.
			gender = 1;
			resetGender();
			selectGender(maleText, maleLayout);
			break;
		case R.id.ll_female:
			gender = 2;
			resetGender();
			selectGender(femaleText, femaleLayout);
			break;
		default:
			break;
		}
	}

	private void selectGender(TextView view, LinearLayout layout) {
		layout.setBackgroundResource(R.drawable.button_blue);
		view.setTextColor(Color.WHITE);
		view.setSelected(true);
	}

	private void resetGender() {
		maleLayout.setBackgroundDrawable(null);
		femaleLayout.setBackgroundDrawable(null);
		maleText.setTextColor(0xFF808080);
		maleText.setSelected(false);
		femaleText.setTextColor(0xFF808080);
		femaleText.setSelected(false);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not update the button after the screen is
		// destroyed.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}

	
}
