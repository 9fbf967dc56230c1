/*
 * Lets the user add a child profile or edit an existing one (name, gender, grade) and send it to
 * the server. onCreate reads the "state_type" extra and an optional serialized ContactInfo, and
 * state type 3 pre-fills the form from that object. The gender toggle keeps a "1"/"2" code in a
 * field, while the grade dialog passes its choice back through static fields of GradePickerView.
 * saveChildInfo checks the inputs and posts a user_children_modify request through
 * AppServiceManager. The reply arrives in onEventMainThread, which stores it with
 * UserPrefs.saveChildInfo and closes the screen.
 */
package com.selritra.paradise.activity.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.ContactInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.GradePickerView;

public class UpdateChildInfoActivity extends BaseActivity implements View.OnClickListener{

	private Button saveButton;
	private ImageButton backButton;
	private TextView titleText;
	private EditText usernameEdit;
	private TextView maleText,femaleText;
	private LinearLayout maleLayout,femaleLayout;
	private TextView gradeText;
	/**
	 * Chosen by the caller and sent back to the server as "state_type". Only the value 3 changes
	 * behaviour here: it pre-fills the form and adds "children_id" to the request.
	 */
	private int stateType = 0;
	/**
	 * Gender code sent to the server: "1" after a male selection, "2" after a female one. It
	 * starts at "1" to match the default male highlight in initViews.
	 */
	private String gender = "1";
	/**
	 * Set only when the intent carries "ChildInfo". It is read only on the state-type-3 paths.
	 */
	private ContactInfo childInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.mine_center_child_info_update);
		Intent intent = this.getIntent();
		stateType = intent.getIntExtra("state_type", 0);
		if (intent.hasExtra("ChildInfo"))
		{
			childInfo = (ContactInfo)intent.getSerializableExtra("ChildInfo");
		}
		initViews();
	}

	private void initViews()
	{
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText("孩子资料编辑");
		saveButton = (Button) findViewById(R.id.btn_user_defined);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);	
		
		usernameEdit = (EditText)findViewById(R.id.et_username);		
		gradeText = (TextView)findViewById(R.id.tv_grad);	
		
		femaleText = (TextView)findViewById(R.id.btn_female);
		maleText = (TextView)findViewById(R.id.btn_male);
		
		maleLayout = (LinearLayout)findViewById(R.id.ll_male);
		femaleLayout = (LinearLayout)findViewById(R.id.ll_female);		
		
		gradeText.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		maleLayout.setOnClickListener(this);		
		
		// On the edit path the ContactInfo getters are reused for child data: getAddress gives the
		// name, getCity the gender code, getPhone the grade id and getEmail the grade label.
		if (stateType == 3)//修改子女
		{
			usernameEdit.setText(childInfo.getAddress());
			if (childInfo.getCity().equals("1"))
			{
				// No resetGender is needed here because neither option has been highlighted yet.
				// Any getCity value other than "1" falls to female.
				selectGender(maleText, maleLayout);
			}else
			{
				selectGender(femaleText, femaleLayout);
				gender = "2";
			}			
			// Seeds the picker's static selection, so saving without reopening the picker still
			// sends the existing grade id.
			GradePickerView.selectedClassId = childInfo.getPhone();
			gradeText.setText(childInfo.getEmail());
		}else
		{
			selectGender(maleText, maleLayout);
		}
	}
	
	/**
	 * Only adds the highlight. Callers that switch gender run resetGender first so both options
	 * are never shown as selected.
	 */
	private void selectGender(TextView view,LinearLayout layout)
	{
		layout.setBackgroundResource(R.drawable.button_blue);
		view.setTextColor(Color.WHITE);
		view.setSelected(true);
	}
	
	private void resetGender()
	{
		maleLayout.setBackgroundDrawable(null);
		femaleLayout.setBackgroundDrawable(null);
		maleText.setTextColor(0xFF808080);
		maleText.setSelected(false);
		femaleText.setTextColor(0xFF808080);
		femaleText.setSelected(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_user_defined:
			saveChildInfo();
			break;
		case R.id.ll_male:
			resetGender();
			selectGender(maleText, maleLayout);
			gender = "1";
			break;
		case R.id.ll_female:
			resetGender();
			selectGender(femaleText, femaleLayout);
			gender = "2";
			break;
		case R.id.tv_grad:
			showGradePicker();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens GradePickerView in a cancelable dialog. The choice is read back from the view's static
	 * fields when the dialog closes.
	 */
	public void showGradePicker() {
		Dialog dialog = new Dialog(this, R.style.UpdateDialog);
		GradePickerView pane = new GradePickerView(this, dialog);
		dialog.setCancelable(true);
		dialog.setContentView(pane);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// An empty label, such as after a cancel without a choice, leaves the previous
				// grade text unchanged.
				if (!StringUtils.isEmpty(GradePickerView.selectedLabel))
				{
					gradeText.setText(GradePickerView.selectedLabel);
				}
			}
		});
	}
	
	/**
	 * Both checks return before the progress dialog is shown, so a failed check leaves no spinner
	 * to dismiss.
	 */
	private void saveChildInfo()
	{
		if (StringUtils.isEmpty(usernameEdit.getText().toString())) {
			ToastUtil.showLongToast(this, "请输入孩子姓名");
			return;
		}
		
		if (StringUtils.isEmpty(gradeText.getText().toString())) {
			ToastUtil.showLongToast(this, "请选择年级");
			return;
		}
		
		showProgressWithMessage("正在保存...");
		HttpRequest req = new HttpRequest();
		req.setMethod("user_children_modify");
		
		if (stateType == 3)
		{
			req.addChild(new Node("children_id", childInfo.getName()));//孩子编号
		}
		
		// grade_id is left out when no class id is selected. The grade text alone has already
		// passed the emptiness check above.
		if (!GradePickerView.selectedClassId.equals(""))
		{
			req.addChild(new Node("grade_id", GradePickerView.selectedClassId));
		}
		req.addChild(new Node("children_name", usernameEdit.getText().toString()));
		req.addChild(new Node("gender", gender));
		req.addChild(new Node("state_type", stateType));
		AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request", new AppEvent.UpdateChildEvent(req)));
	}
	
	/**
	 * Event-bus callback for the request sent in saveChildInfo. Progress is dismissed before the
	 * response is handled, so it is cleared on failure too.
	 */
	public void onEventMainThread(AppEvent.UpdateChildEvent event) {
		dismissProgress();
        handleResponse(event.getResponse(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = (ApiResponse) data;
                UserPrefs.saveChildInfo(UpdateChildInfoActivity.this, response);
                finish();
            }
        });
	}
}
