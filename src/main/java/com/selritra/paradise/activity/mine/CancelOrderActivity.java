/*
 * Screen for cancelling an order, using a set of reasons and a free-text message. onCreate reads
 * the order id, channel name and reservation time from the intent, builds the views, then requests
 * the reason list. handleMessage parses that list into items and a matching selected array and
 * hands both to the grid adapter. The confirm button starts disabled, and messageWatcher enables
 * it while the message is non-empty. submitCancel sends the chosen reason values and the message,
 * and onEventMainThread closes the screen with RESULT_OK when the reply code is 0.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.listing.ReservationCancelAdapter;
import com.selritra.paradise.controller.OrderStateRequest;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.search.request.SearchConfigRequest;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;

public class CancelOrderActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{
	private ImageButton backButton;
	private TextView titleView,nameView,timeView;
	private Button confirmButton;
	private EditText messageEdit;
	private InputMethodManager inputMethodManager;
	private Handler handler;
	private int orderId;
	private String channelName,reservaTime;
	private GridViewForScrollView gridView;
	private ReservationCancelAdapter gridAdapter;
	private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
	/**
	 * Holds one flag per entry in items, at the same index. It starts empty, so submitCancel sends
	 * no reasons before the list arrives.
	 */
	private boolean[] selected = new boolean[0];
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_mine_cancel_reserva);
		
		Intent intent = getIntent();
		// getExtras() must not be null, so the caller has to supply extras that include "orderId".
		orderId = intent.getExtras().getInt("orderId");
		channelName = intent.getStringExtra("channelName");
		reservaTime = intent.getStringExtra("reservaTime");
		
		// Must come after the extras are read, because initViews puts channelName and reservaTime
		// into the text views. Appending "" shows "null" when an extra is missing.
		initViews();
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		handler = new Handler(this);
		SearchConfigRequest.searchConfig(handler,"", "");
	}

	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.ordercancel_title);
		
		nameView = (TextView) findViewById(R.id.tv_name);
		timeView = (TextView) findViewById(R.id.tv_time);
		nameView.setText(channelName+"");
		timeView.setText(reservaTime+"");
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		confirmButton.setEnabled(false);
		messageEdit = (EditText) findViewById(R.id.edit_message);
		messageEdit.addTextChangedListener(messageWatcher);
		gridView = (GridViewForScrollView) findViewById(R.id.gridView_cancle);
		
		gridAdapter = new ReservationCancelAdapter(CancelOrderActivity.this,messageEdit,confirmButton);
		gridView.setAdapter(gridAdapter);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		final View root = findViewById(R.id.ll_parent);
		// 软键盘弹出时滚动到底部
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// Compares the window's root height with this layout's height; a gap above 100
            	// pixels is taken as the keyboard being shown. For example, 1920 minus 1100 gives
            	// 820, so the view scrolls. Posting the scroll defers it until the current layout
            	// pass has finished.
            	int heightDiff = root.getRootView().getHeight() - root.getHeight();
                if (heightDiff > 100) {
                	new Handler().post(new Runnable() {
                	    @Override
                	    public void run() {
                	    	scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                	    }
                	});
                }
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgbtn_goback:
			CancelOrderActivity.this.finish();
			break;
		case R.id.btn_confirm:
			submitCancel();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void submitCancel() {
		// The progress shown here is dismissed in onEventMainThread when the reply event arrives.
		showProgressWithMessage(getString(R.string.loading_cancel));
		String message = messageEdit.getText().toString();
		ArrayList<Integer> arraylist = new ArrayList<Integer>();
		for(int i=0;i<selected.length;i++) {
			if(selected[i]) {
				// The last reason is included only when a message was typed. With values
				// "1","2","3", flags true,false,true and an empty message, the list is [1]; with a
				// message it is [1, 3]. A value that is not an integer makes parseInt throw.
				if(i == items.size()-1) {
					if(!StringUtils.isEmpty(message)) {
						arraylist.add(Integer.parseInt(items.get(i).getValue()));
					}
				}else {
					arraylist.add(Integer.parseInt(items.get(i).getValue()));
				}
			}
		}
		new OrderStateRequest(this, 3, message,arraylist).sendOrderDetail(10018,orderId);
	}
	
	/**
	 * 取消预约
	 * @param event
	 */
	public void onEventMainThread(AppEvent.MineOrderDetailEvent event){
		dismissProgress();
		switch(event.getType()) {
		case 10018:
			handleResponse(event.getExtra(), new ResponseCallback() {
				@Override
				public void onSuccess(Object data) {
					if(((ApiResponse)data).getCode() == 0) {
						ToastUtil.showToast(CancelOrderActivity.this, "");
						setResult(RESULT_OK);
						finish();
					}
				}
			});
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			ToastUtil.showToast(this, msg.obj.toString());
			break;
		case 5001:
			ToastUtil.showRequestError(this);
			break;
		case 10010:
			handleResponseWithHandler(msg.obj, handler, new ResponseCallback() {
				@Override
				public void onSuccess(Object data) {
					items = ResponseParser.parseTableTypes(data);
					// A fresh array sized to the new list keeps its indexes aligned with items.
					// The adapter receives this same array object, and submitCancel reads the
					// field.
					selected = new boolean[items.size()];
					Arrays.fill(selected, false);
					gridAdapter.setReasons(items,selected);
					gridAdapter.notifyDataSetChanged();
				}
			});
			break;
		}
		return false;
	}
	
	TextWatcher messageWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String message = messageEdit.getText().toString();
			// Here only the message text decides the button state. Whitespace alone counts as
			// non-empty.
			if(message.length() >0 && !message.equals("")) {
				confirmButton.setBackgroundResource(R.drawable.reservation_submit_on);
				confirmButton.setEnabled(true);
			}else {
				confirmButton.setBackgroundResource(R.drawable.reservation_submit);
				confirmButton.setEnabled(false);
			}
		}
	};
}
