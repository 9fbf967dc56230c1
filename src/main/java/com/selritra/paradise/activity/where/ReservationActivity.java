/*
 * Collects a booking or enrollment request for one channel (contact name, phone, free-text remark,
 * a date and a part of day) and sends it as a "channel_order" request through AppServiceManager.
 * onCreate reads the intent extras, builds the views and wires the listeners, then either prefills
 * the form from a ParentNode (state 2) or takes the channel from a UserInfo (state 1). The minus
 * and plus buttons and the popup calendar all change dateString and render it through
 * updateDateText, which keeps the shown text and orderDate in step. The reply comes back as a
 * ChannelOrderEvent to onEventMainThread, which reports a stat and, on code 0, clears the form and
 * finishes.
 */
package com.selritra.paradise.activity.where;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.event.AppEvent.ChannelOrderEvent;
import com.selritra.paradise.event.AppEvent.ReqStatusEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.service.AppServiceManager.Command;
import com.selritra.paradise.util.DateUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.widgt.PopupWindowFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReservationActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = ReservationActivity.class.getSimpleName();
	private UserInfo whereBasePo;
	private TextView dateText;
	private RelativeLayout dateLayout;
	private ImageView calendarIcon;
	private TextView nameLabel;
	private Button morningButton;
	private Button afternoonButton;
	private Button nightButton;
	private Button addDayButton;
	private Button removeDayButton;
	private EditText nameEdit;
	private EditText telEdit;
	private EditText dispositionEdit;
	private Button submitButton;
	private ParentNode parGrouped;
	private ImageButton backButton;
	private TextView titleText;
	private CalendarPickerView calendarView;
	private int channelId;
	private int objectId;
	/**
	 * Chooses the screen variant: 1 shows the reservation title, 2 the enrollment title with a
	 * prefilled remark; it is also sent as object_type, and the stat report maps 1 to "校区" and any
	 * other value to "班级".
	 */
	private int objectType = 1;
	private Context context;
	/**
	 * Selected day as yyyy-MM-dd. The minus and plus buttons and the calendar change it, and
	 * updateDateText renders it.
	 */
	private String dateString;
	/**
	 * Moment the screen was built. Because a parsed dateString is midnight of that day, stepping
	 * back to today already counts as earlier than this value, so the minus button disables on
	 * today and never reaches yesterday.
	 */
	private long nowMillis;
	private String channelName;
	/**
	 * Filled by updateDateText as the raw date, two spaces and the weekday; submitReservation
	 * appends a space and timeSlot.
	 */
	private String orderDate = "";
	/**
	 * Slot sent when no slot button is pressed; each slot button overwrites it.
	 */
	private String timeSlot = "上午";
	/**
	 * Upper bound of the calendar, one year after the screen was built.
	 */
	private Calendar maxDate;
	private Calendar minDate;
	/**
	 * One pattern for both formatting and parsing dateString, so the two always agree.
	 */
	SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Built on the first showCalendar call and reused afterwards.
	 */
	private PopupWindow datePopup = null;
	// 1：新增预约，2：修改预约
	private int orderState = 1;
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflateContentLayout(R.layout.activity_reservation);
		Intent intent = getIntent();
		// getExtras() must be non-null; both values are deserialized from the intent, and either
		// may be absent.
		whereBasePo = (UserInfo) intent.getExtras().getSerializable("WhereBasePo.key");
		parGrouped = (ParentNode) intent.getExtras().getSerializable("ParGrouped");
		if(intent.hasExtra("objectType")){
			objectType = intent.getIntExtra("objectType", 1);
		}
		if(intent.hasExtra("objectId")){
			// objectId arrives as a string, and a non-numeric value throws NumberFormatException
			// here.
			String objectIdStr = intent.getStringExtra("objectId");
			objectId = Integer.parseInt(objectIdStr);
		}
		// initViews must come first because bindListeners and fillFromGroup use the fields it
		// assigns.
		initViews();
		bindListeners();
		
		if (parGrouped != null) {
			fillFromGroup();
		} else {
			orderState = 1;
			// In new-booking mode the channel id is parsed from whereBasePo.getRealName(), so
			// whereBasePo must be present and hold digits there.
			channelId = Integer.parseInt(whereBasePo.getRealName());
			channelName = whereBasePo.getUserName();
			nameLabel.setText(channelName);
		}
	}

	private void initViews() {
		context = this;
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		nameLabel = (TextView) findViewById(R.id.tv_name);
		dateText = (TextView) findViewById(R.id.txt_date);
		nameEdit = (EditText) findViewById(R.id.ext_name);
		telEdit = (EditText) findViewById(R.id.ext_tel);
		dispositionEdit = (EditText) findViewById(R.id.ext_disposition);
		submitButton = (Button) findViewById(R.id.btn_submit);
		// Stays disabled until textWatcher sees both a name and a phone.
		submitButton.setEnabled(false);
		if(objectType == 1){
			titleText.setText(R.string.reservea_title);
		}else if (objectType == 2){
			titleText.setText(R.string.enroll_title);
			submitButton.setText("提交报名");
			// Builds the enrollment remark from the static course fields of DetailCourseActivity.
			dispositionEdit.setText("我想报名： " + DetailCourseActivity.courseName + "课程 - " + DetailCourseActivity.courseIdCache +"班级");
		}
		dateLayout = (RelativeLayout) findViewById(R.id.rl_select_date);
		calendarIcon = (ImageView) findViewById(R.id.img_calendar);
		morningButton = (Button) findViewById(R.id.btn_morning);
		afternoonButton = (Button) findViewById(R.id.btn_afternoon);
		nightButton = (Button) findViewById(R.id.btn_night);
		addDayButton = (Button) findViewById(R.id.btn_add);
		removeDayButton = (Button) findViewById(R.id.btn_remove);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		Calendar nowDate = Calendar.getInstance();
		nowMillis = nowDate.getTimeInMillis();
		// The first selected day is today; updateDateText also fills orderDate, so a submit works
		// without picking a date.
		dateString = dateFormat.format(nowDate.getTime());
		updateDateText(dateString);

		maxDate = Calendar.getInstance();
		maxDate.add(Calendar.YEAR, 1);
		minDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, 0);
		
		// 读手机(默认)
		String nbr = UserPrefs.getAccountNumber(context);
		if (StringUtils.isEmpty(nbr)) {
			nbr = "";
		} else {
			nbr = UserPrefs.getAccountNumber(context);
		}
		// Prefills the phone with the stored account number, or leaves it blank when none is
		// stored.
		telEdit.setText(nbr);
	}
	
	private void bindListeners() {
		morningButton.setOnClickListener(this);
		afternoonButton.setOnClickListener(this);
		nightButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		addDayButton.setOnClickListener(this);
		removeDayButton.setOnClickListener(this);
		// Both fields share one watcher, which rechecks both of them on every edit.
		telEdit.addTextChangedListener(textWatcher);
		nameEdit.addTextChangedListener(textWatcher);
		//首先找到该布局  
        findViewById(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
        		new ViewTreeObserver.OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {  
		            //获取整个activity布局  
		            int heightDiff = findViewById(R.id.ll_parent).getRootView().getHeight() - findViewById(R.id.ll_parent).getHeight();  
		            if(heightDiff > 100) {
		    		// Posting defers the scroll to a later turn of the message loop, after the
		    		// current layout pass.
		    		new Handler().post(new Runnable() {  
					    public void run() {  
					            scrollView.smoothScrollTo(0 , 250);    
					    }  
					});  
		            }
		        }
		 });  	            
	}

	private void fillFromGroup() {
		// Edit mode: the prefilled values come from the ParentNode children, and state 2 is sent
		// with the request.
		orderState = 2; // 填充数据 ，预约修改操作
		// channel_id must be present, because toString() on a null child value throws
		// NullPointerException.
		channelId = Integer.parseInt(parGrouped.getChildValue("channel_id").toString());
		String accterm = StringUtils.toSafeString(parGrouped.getChildValue("acc_nbr"));
		String name = StringUtils.toSafeString(parGrouped.getChildValue("parent_name"));
		String rem = StringUtils.toSafeString(parGrouped.getChildValue("order_rem"));
		nameEdit.setText(name);
		telEdit.setText(accterm);
		dispositionEdit.setText(rem);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.btn_submit:
			// Checks run in order (login, non-empty name, letters-only name, non-empty phone,
			// phone format), and the first failure toasts and returns without sending. When the
			// user is not logged in, the login screen is also opened.
			if(!UserPrefs.isLoggedIn(this)){
				ToastUtil.showToast(this, R.string.reservea_nologin);
				startActivity(new Intent(this, MineLoginActivity.class));
				return;
			}
			if(TextUtils.isEmpty(nameEdit.getText())){
				ToastUtil.showToast(this, R.string.enroll_enter_name);
				return;
			}
			if(!StringUtils.isLettersOnly(nameEdit.getText().toString())){
				ToastUtil.showToast(this, R.string.username_error_msg);
				return;
			}
			if(TextUtils.isEmpty(telEdit.getText())){
				ToastUtil.showToast(this, R.string.enroll_enter_tel);
				return;
			}
			if(!StringUtils.isPhoneNumber(telEdit.getText().toString())){
				ToastUtil.showToast(this, R.string.accnbr_error_msg);
				return;
			}
			submitReservation();
			break;
		case R.id.btn_remove:
			// Steps back one day and then disables minus once the new day's midnight is before
			// nowMillis. Example: from tomorrow back to today, today's midnight is before
			// nowMillis, so the button greys out.
			dateString = DateUtil.getPreviousDay(dateString);
			updateDateText(dateString);
			try {
				long time = dateFormat.parse(dateString).getTime();
				if(time < nowMillis){
					removeDayButton.setTextColor(0xFFCCCCCC);
					removeDayButton.setEnabled(false);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparseable date falls back to letting the user choose from the calendar.
				showCalendar();
			}
			break;
		case R.id.rl_select_date:
			showCalendar();
			break;
		case R.id.btn_add:
			// The next day is always later than the current one, so minus is re-enabled without a
			// check.
			dateString = DateUtil.getNextDay(dateString);
			updateDateText(dateString);
			removeDayButton.setTextColor(0xFFFF8B00);
			removeDayButton.setEnabled(true);
			break;
		// Each slot button sets timeSlot, styles itself as selected and resets the other two.
		case R.id.btn_morning:
			timeSlot = "上午";
			setSelectedStyle(morningButton);
			setUnselectedStyle(afternoonButton);
			setUnselectedStyle(nightButton);
			break;
		case R.id.btn_afternoon:
			timeSlot = "下午";
			setSelectedStyle(afternoonButton);
			setUnselectedStyle(morningButton);
			setUnselectedStyle(nightButton);
			break;
		case R.id.btn_night:
			timeSlot = "晚上";
			setSelectedStyle(nightButton);
			setUnselectedStyle(afternoonButton);
			setUnselectedStyle(morningButton);
			break;
		default:
			break;
		}
	}
	
	private void setSelectedStyle(Button button) {
		button.setBackgroundResource(R.drawable.reservation_choose_time);
		button.setTextColor(Color.WHITE);
	}

	private void setUnselectedStyle(Button button) {
		button.setBackgroundDrawable(null);
		button.setTextColor(Color.BLACK);
	}

	/**
	 * Shows the DateUtil-formatted date with two spaces and the weekday, while orderDate keeps the
	 * raw yyyy-MM-dd form. If an exception is thrown before the last line, orderDate keeps its
	 * previous value.
	 */
	private void updateDateText(String dateStr) {
		try {
			dateText.setText(DateUtil.formatDate(dateStr));
			dateText.append("  " + weekdayOf(dateStr));
			orderDate = dateStr + "  " + weekdayOf(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The first call builds the popup and its listeners. Every call re-initializes the picker with
	 * the range and the current dateString before showing it below tv_line.
	 */
	private void showCalendar() {
		calendarIcon.setBackgroundResource(R.drawable.reservation_choose_calendar_on);
		if (datePopup == null) {
			// This local shadows the calendarView field; the field is set through
			// this.calendarView on the next line.
			View calendarView = getLayoutInflater().inflate(R.layout.dialog_customized, null, false);
			this.calendarView = (CalendarPickerView) calendarView.findViewById(R.id.calendar_view);
			
			datePopup = PopupWindowFactory.createFullScreenPopup(this, calendarView);
			datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					calendarIcon.setBackgroundResource(R.drawable.reservation_choose_calendar);
				}
			});
			
			// Only the first time the calendarView will be null.
			this.calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
				@Override
				public void onDateUnselected(Date date) {
				}
				@Override
				public void onDateSelected(Date date) {
					// Applies the minus-button rule from onClick, but also re-enables the button
					// for a day not before nowMillis. Example: picking today disables it, while
					// picking any later day enables it.
					dateString = dateFormat.format(date);
					updateDateText(dateString);
					try {
						long time = dateFormat.parse(dateString).getTime();
						if(time < nowMillis){
							removeDayButton.setTextColor(0xFFCCCCCC);
							removeDayButton.setEnabled(false);
						}else {
							removeDayButton.setTextColor(0xFFFF8B00);
							removeDayButton.setEnabled(true);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					datePopup.dismiss();
					calendarIcon.setBackgroundResource(R.drawable.reservation_choose_calendar);
				}
			});
		}
		try {
			// Re-run on each open so the highlighted day matches dateString. Either caught
			// exception is printed, and the popup is still shown.
			calendarView.init(minDate.getTime(), maxDate.getTime()).withSelectedDate(dateFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		datePopup.showAsDropDown(findViewById(R.id.tv_line));
	}
	
	/**
	 * 初始化压入数据，传参
	 */
	public void submitReservation() {
		// The progress dialog stays up until onEventMainThread dismisses it.
		showProgressWithMessage(getString(R.string.loading_submit));
		HttpRequest reqNode = new HttpRequest();
		reqNode.setMethod("channel_order");
		reqNode.addChild(new Node("channel_id", Integer.valueOf(channelId)));
		reqNode.addChild(new Node("object_id", Integer.valueOf(objectId)));
		reqNode.addChild(new Node("object_type", Integer.valueOf(objectType)));
		reqNode.addChild(new Node("parent_name", nameEdit.getText().toString()));
		reqNode.addChild(new Node("acc_nbr", telEdit.getText().toString()));
		reqNode.addChild(new Node("state", Integer.valueOf(orderState)));
		reqNode.addChild(new Node("order_rem", dispositionEdit.getText().toString()));
		// 预约日期 = 日期 + 上下午晚上
		reqNode.addChild(new Node("order_date", orderDate + " " + timeSlot));
		// The request travels inside a ChannelOrderEvent, and the reply arrives as the same event
		// type.
		AppServiceManager.getInstance(this).send(
				new Command("cmd_common_request", new ChannelOrderEvent(reqNode)));
	}

	/**
	 * 预约日期接口实现类回掉方法实现
	 * @param pushEvent
	 */
	public void onEventMainThread(ChannelOrderEvent pushEvent) {
		dismissProgress();
		// handleResponse invokes the callback; the stat below is reported in onSuccess before the
		// code is checked.
		handleResponse(pushEvent.getResponse(), new ResponseCallback() {
			
			@Override
			public void onSuccess(Object r) {
				Map<String, String> map = new HashMap<String, String>();
				String objectTypeStr = (objectType==1?"校区":"班级");
				map.put("类型", objectTypeStr);
				map.put("预约", nameLabel.getText().toString());
				
				StatReporter.reportStat(ReservationActivity.this, 
						"cmd_stat_count", "reserve_channel", map, 0);
				
				ApiResponse response = (ApiResponse) r;
				// Only code 0 clears the form and finishes. Any other code leaves the inputs in
				// place for another try.
				if (response.getCode() == 0) {
					telEdit.setText("");
					nameEdit.setText("");
					dispositionEdit.setText("");
					dateText.setText("");
					// orderState picks the message: 1 gets the submitted text, anything else the
					// modified text.
					if (orderState == 1) {
						ToastUtil.showToast(ReservationActivity.this, "提交成功，请等待机构确认，可在‘我的订单’查询订单状态");
						finish();
					} else {
						ToastUtil.showToast(ReservationActivity.this, "预约修改成功");
						finish();
					}
				}
			}
		});
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		// Status 1 gives a short toast, 4004 a long toast plus the login screen, and any other
		// status a long toast with the event text.
		ReqStatusEvent reqStatusEvent = (ReqStatusEvent) event;
		switch (reqStatusEvent.getStatus()) {
		case 1:
			ToastUtil.showToast(this, reqStatusEvent.getText());
			break;
		case 4004:// 在其他设备登录处理
			ToastUtil.showLongToast(this, "用户在其他设备已登录，请重新登录");
			Intent it = new Intent(this, MineLoginActivity.class);
			startActivity(it);
			break;
		default:
			ToastUtil.showLongToast(this, reqStatusEvent.getText());
			break;
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String numberString = telEdit.getText().toString();
			String name     = nameEdit.getText().toString();
			// Enables submit only when both fields are non-empty; whitespace-only input counts as
			// content.
			if (name.length() > 0 && !name.equals("") && numberString.length() > 0 && !numberString.equals("")) {
				submitButton.setBackgroundResource(R.drawable.reservation_submit_on);
				submitButton.setEnabled(true);
			}else {
				submitButton.setBackgroundResource(R.drawable.reservation_submit);
				submitButton.setEnabled(false);
			}
		}
	};
	
	/**
	 * 得到星期
	 */
	public static String weekdayOf(String dateStr) throws Exception {
		// Builds a new formatter on each call. A parse failure is thrown to the caller as
		// ParseException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(dateStr));
		String weekday = "";
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.DAY_OF_WEEK runs Sunday=1 to Saturday=7; this remaps it to Monday=1 to
		// Sunday=7. Example: Sunday 1 becomes 7, giving 星期日, and Wednesday 4 becomes 3, giving
		// 星期三.
		int day = dayOfWeek != 1 ? dayOfWeek - 1 : 7;
		switch (day) {
		case 1:
			weekday = "星期一";
			break;
		case 2:
			weekday = "星期二";
			break;
		case 3:
			weekday = "星期三";
			break;
		case 4:
			weekday = "星期四";
			break;
		case 5:
			weekday = "星期五";
			break;
		case 6:
			weekday = "星期六";
			break;
		case 7:
			weekday = "星期日";
			break;
		}
		return weekday;
	}
}
