/*
 * Shows a form for enrolling in a class with a parent name, phone number and message, and can
 * either create a new enrollment or edit an existing one. onCreate reads two serialized extras. If
 * "ParGrouped" data is present, the fields are prefilled and the screen switches to edit mode
 * (state 2). Otherwise the class id is parsed from the UserInfo and state stays 1. Submit checks
 * login, name and phone, then sends a "class_order" request through AppServiceManager. The reply
 * comes back as an EnrollEvent in onEvent, which clears the form and closes the screen only after
 * a new enrollment.
 */
package com.selritra.paradise.activity.where;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

public class EnrollActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;

    private Button cancelButton;

    private EditText nameInput;

    private EditText telInput;

    private EditText messageInput;

    /**
     * Sent as the "state" field, where 1 creates an enrollment and 2 edits one; it also decides
     * whether a successful reply closes the screen.
     */
    private int state = 1;

    private UserInfo whereBase;

    /**
     * Comes from the grouped data in edit mode or from the UserInfo in create mode; in both cases
     * it must parse as an int.
     */
    private int classId;

    private ImageButton goBackButton;

    private TextView titleView;

    private ParentNode groupedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateTopLayout(R.layout.include_top);
        inflateContentLayout(R.layout.activity_enroll);

        whereBase = (UserInfo) getIntent().getExtras().getSerializable("WhereBasePo.key");
        groupedData = (ParentNode) getIntent().getExtras().getSerializable("ParGrouped");
        // initViews must run before fillEditFields, because fillEditFields writes into the
        // EditText fields it looks up.
        initViews();

        if (groupedData != null) {
            fillEditFields();
        } else {
            state = 1;
            // In create mode the class id travels in the UserInfo's real-name field, e.g. "42"
            // becomes 42; a non-numeric value makes parseInt throw NumberFormatException.
            classId = Integer.parseInt(whereBase.getRealName());
        }

    }

    private void fillEditFields() {
        state = 2;
        // toString is called on the stored value, so a missing "class_id" child throws
        // NullPointerException, and a non-numeric one throws NumberFormatException.
        classId = Integer.parseInt(groupedData.getChildValue("class_id").toString());

        String accNbr = (StringUtils.toSafeString(groupedData.getChildValue("acc_nbr")));
        String parent_name = (StringUtils.toSafeString(groupedData.getChildValue("parent_name")));
        String order_rem = (StringUtils.toSafeString(groupedData.getChildValue("order_rem")));
        // The existing enrollment's values go straight into the inputs so the user edits them
        // rather than retyping.
        nameInput.setText(parent_name);
        telInput.setText(accNbr);
        messageInput.setText(order_rem);
    }

    private void initViews() {
        goBackButton = (ImageButton) findViewById(R.id.imgbtn_goback);
        goBackButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.enroll_title);

        nameInput = (EditText) findViewById(R.id.ext_name);
        telInput = (EditText) findViewById(R.id.ext_tel);
        messageInput = (EditText) findViewById(R.id.ext_message);

        submitButton = (Button) findViewById(R.id.btn_submit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Sends all five fields, including an empty message; the progress dialog shown here is
     * dismissed in onEvent when the reply arrives.
     */
    public void submitEnroll() {
        showProgressWithMessage(getString(R.string.loading_submit));
        HttpRequest req = new HttpRequest();
        req.setMethod("class_order");
        req.addChild(new Node("class_id", classId));
        req.addChild(new Node("parent_name", nameInput.getText().toString()));
        req.addChild(new Node("acc_nbr", telInput.getText().toString()));
        req.addChild(new Node("order_rem", messageInput.getText().toString()));
        req.addChild(new Node("state", state));
        /**
         * classId 传过来 nameInput 姓名输入项 telInput 电话输入项，不能为空 messageInput 留言 state
         * 1-->新增，2-->修改
         */
        AppEvent.EnrollEvent e = new AppEvent.EnrollEvent(req);
        // Sending is asynchronous; the result comes back as the same EnrollEvent type handled in
        // onEvent.
        AppServiceManager.getInstance(this)
                .send(new AppServiceManager.Command("cmd_common_request", e));
    }

    public void onEvent(final AppEvent.EnrollEvent event) {
        // Dismissed before the response is examined, so the dialog closes on failure replies too.
        dismissProgress();
        handleResponse(event.getExtra(), new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                ApiResponse rsp = (ApiResponse) data;
                // Only code 0 clears the form; any other code leaves the inputs and the screen as
                // they are.
                if (rsp.getCode() == 0) {
                    telInput.setText("");
                    nameInput.setText("");
                    messageInput.setText("");

                    // In edit mode (state 2) the activity stays open after the fields are cleared.
                    if (state == 1) {
                        ToastUtil.showToast(EnrollActivity.this, "您已报名成功");
                        EnrollActivity.this.finish();
                    } else {
                        ToastUtil.showToast(EnrollActivity.this, "修改报名成功");
                    }
                }

            }
        });
    }

    @Override
    public void handleReqStatusEvent(BaseEvent event) {
        super.handleReqStatusEvent(event);
        // The cast assumes every status event is a ReqStatusEvent; any other BaseEvent subtype
        // throws ClassCastException.
        AppEvent.ReqStatusEvent statusEvent = ((AppEvent.ReqStatusEvent) event);
        ToastUtil.showToast(this, statusEvent.getText());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.imgbtn_goback:
        case R.id.btn_cancel:
            this.finish();
            break;
        case R.id.btn_submit:
            // Checks run in this order: login, then name, then phone. The first failure shows its
            // toast and stops, and the message field is never required.
            if (!UserPrefs.isLoggedIn(this)) {
                ToastUtil.showToast(this, R.string.enroll_nologin);
                break;
            }
            if (TextUtils.isEmpty(nameInput.getText())) {
                ToastUtil.showToast(this, R.string.enroll_enter_name);
                break;
            }
            if (TextUtils.isEmpty(telInput.getText())) {
                ToastUtil.showToast(this, R.string.enroll_enter_tel);
                break;
            }
            submitEnroll();
            break;

        }

    }

}
