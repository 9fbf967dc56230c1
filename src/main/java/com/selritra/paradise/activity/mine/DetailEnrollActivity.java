/*
 * Shows the details of one enrollment order, passed in the launching Intent as a ParentNode under
 * the key ParGrouped. onCreate inflates the top and content layouts, looks up the views, then
 * calls bindData. bindData copies the order's fields into the text views, builds the address text,
 * and uses the numeric state to choose which action buttons to show. The buttons pass the whole
 * order or its parsed id to the edit, cancel and comment screens. A RESULT_OK for request code
 * 2000 is passed back to this activity's caller before it closes.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.where.RelCommentActivity;
import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.AddressParser;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;

public class DetailEnrollActivity extends BaseActivity implements
		View.OnClickListener {
	// title views
	private ImageButton backButton;
	private TextView titleText;

	private TextView nameText;
	private TextView parentNameText;
	private TextView accountText;
	private TextView timeText;
	private TextView remarkText;
	private TextView stateText;
	private TextView cancelCauseText;

	private Button updateButton;
	private Button cancelButton;
	private Button commentButton;
	private Button telButton;
	private Button addressButton;

	/**
	 * Order record from the Intent; bindData reads it and the update button passes it whole to the
	 * edit screen.
	 */
	private ParentNode order;

	/**
	 * Filled from order_id in bindData and stays 0 until then; the cancel and comment actions use
	 * it.
	 */
	private int orderId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_mine_detail_enroll);
		// The launching Intent must carry extras; getExtras() returns null without them, and the
		// value under ParGrouped must be a ParentNode or the cast throws.
		order = (ParentNode) getIntent().getExtras().getSerializable(
				"ParGrouped");

		// initViews looks up every view that bindData writes to, so it must run first.
		initViews();
		bindData();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText(R.string.detail_enroll_title);

		// The address button gets no click listener here; bindData only sets its text and makes it
		// visible.
		addressButton = (Button) findViewById(R.id.btn_address);
		telButton = (Button) findViewById(R.id.btn_tel);

		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		commentButton = (Button) findViewById(R.id.btn_comment);
		commentButton.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.txt_name);
		stateText = (TextView) findViewById(R.id.txt_state);
		parentNameText = (TextView) findViewById(R.id.txt_parentname);
		accountText = (TextView) findViewById(R.id.txt_acc_nbr);
		timeText = (TextView) findViewById(R.id.txt_time);
		remarkText = (TextView) findViewById(R.id.txt_rem);
		cancelCauseText = (TextView) findViewById(R.id.txt_cancel_cause);
	}

	private void bindData() {
		AddressInfo addressInfo = AddressParser.parseAddress(order);
		// order_id and state must hold decimal integer text, since Integer.parseInt throws
		// NumberFormatException on anything else.
		orderId = Integer.parseInt(order.getChildValue("order_id").toString());

		String name = StringUtils.toSafeString(order
				.getChildValue("excellent_course_name"));
		int state = Integer.parseInt(order.getChildValue("state").toString());
		// Stays empty for any state other than 1, 2, 3, 4 or 6, so the state view then shows
		// nothing.
		String stateStr = "";
		String time = StringUtils.toSafeString(order.getChildValue("class_time"));
		String accountNum = StringUtils.toSafeString(order
				.getChildValue("acc_nbr"));
		String parentName = StringUtils.toSafeString(order
				.getChildValue("parent_name"));
		String rem = StringUtils
				.toSafeString(order.getChildValue("order_rem"));
		String cancel_rem = StringUtils.toSafeString(order
				.getChildValue("cancel_rem"));
		String address = (StringUtils.toSafeString(order
				.getChildValue("class_address")));

		// set bottom buttons
		switch (state) {
		// States 1 and 2 share one label and reveal the cancel and update buttons; every other
		// button keeps the visibility set by the layout.
		case 1:
		case 2:
			stateStr = "预约上门";
			cancelButton.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.VISIBLE);
			break;

		// States 3 and 6 share one label, but only state 3 reveals the comment button; e.g. state
		// 6 shows the label with no comment button made visible.
		case 3:
		case 6:
			stateStr = "完成";
			if (state == 3)
				commentButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			stateStr = "取消";
			// The cancel-cause row appears only when cancel_rem has text, shown after a fixed
			// prefix.
			if (!TextUtils.isEmpty(cancel_rem)) {
				cancelCauseText.setVisibility(View.VISIBLE);
				cancelCauseText.setText("取消原因：" + cancel_rem);
			}
			break;
		}

		nameText.setText(name);
		stateText.setText(stateStr);
		parentNameText.setText(parentName);
		remarkText.setText(rem);
		timeText.setText(time);
		accountText.setText(accountNum);
		// Joins short name, province, city and class_address with no separators; e.g. parts A, B,
		// C and D produce ABCD.
		addressButton.setText(addressInfo.getShortName()+addressInfo.getProvince()+addressInfo.getCity() + address);
		addressButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_goback:
			finish();
			break;

		case R.id.btn_update:
			// The edit screen receives the same ParentNode that was used to fill this screen.
			Navigator.startEnrollActivity(this, order);
			break;

		case R.id.btn_cancel:
			// Passes 2 and orderId, which holds the parsed value only because bindData ran during
			// onCreate.
			Navigator.startCancelOrderActivity(this, 2, orderId);
			break;

		case R.id.btn_comment:
			Intent commentIntent = new Intent(this, RelCommentActivity.class);
			// The comment screen gets the shown course name as the title, objectType 2, and the
			// order id as a String rather than an int.
			commentIntent.putExtra("title", nameText.getText().toString());
			commentIntent.putExtra("objectType", 2);
			commentIntent.putExtra("objectId", String.valueOf(orderId));
			startActivity(commentIntent);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		// Only request code 2000 with RESULT_OK is acted on: the OK result is forwarded to this
		// activity's caller and the screen closes, and any other code or result is ignored.
		case 2000:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
