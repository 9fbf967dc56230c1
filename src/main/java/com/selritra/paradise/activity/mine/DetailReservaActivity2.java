/*
 * Shows the details of one reservation order, taken from an OrganInfo passed in the intent extras
 * under "ReservaInfo". onCreate reads that object, looks up the views, then fillData copies its
 * fields into them. fillData also picks the progress-step colours and the bottom button from the
 * order's type, and fills the per-step remarks from its photo list. The one bottom button then
 * cancels, scans or comments depending on that type. A matching scan sends a state request on
 * channel 10019, and onEventMainThread closes the screen when the reply's code is 0.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.paradise.R;
import com.selritra.paradise.action.DialogClickListener;
import com.selritra.paradise.action.ItemClickListener;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.where.RelCommentActivity;
import com.selritra.paradise.adapter.listing.ReservationOrderAdapter;
import com.selritra.paradise.controller.OrderStateRequest;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.model.PhotoInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailReservaActivity2 extends BaseActivity implements View.OnClickListener{
	private ImageButton backButton;
	private TextView titleView;
	private Button cancelButton;
	private Button telButton;
	private Button addressButton;
	
	private TextView nameView;
	private TextView stateView;
	private TextView parentNameView;
	private TextView accNbrView;
	private TextView timeView;
	
	private TextView orderRemView;
	private TextView confirmRemView;
	private TextView completeRemView;
	private TextView cancelRemView;
	/**
	 * Read once from the intent in initData; fillData, bindContactActions, onClick and
	 * onActivityResult all read this same object.
	 */
	private OrganInfo reservaInfo;
	/**
	 * Copied from reservaInfo.getType() in fillData and read again by onClick, so the bottom
	 * button's action always matches the layout chosen for that type.
	 */
	private int status;
	private TextView orderNoView;
	private TextView createdDateView;
	
	private LinearLayout stateHeadLayout;
	private LinearLayout bottomLayout;
	private LinearLayout cancelLayout;
	private TextView confirmView;
	private TextView confirmLineView;
	private TextView arrivalView;
	private TextView arrivalLineView;
	private TextView commentView;
	private TextView lineView;
	private TextView firstLabelView;
	private TextView secondLabelView;
	private TextView thirdLabelView;
	private TextView fourthLabelView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.reservation_order_list_detail);
		// Views are looked up in initViews and reservaInfo is read in initData, so both must run
		// before fillData touches either.
		initData();
		initViews();
		fillData();
	}
	
	private void initData(){
		Bundle extras=getIntent().getExtras();
		// Nothing later reloads this object, so every view on the screen reflects the values it
		// had when the intent was built.
		reservaInfo=(OrganInfo) extras.getSerializable("ReservaInfo") ;
	}
	private void initViews(){
		backButton=(ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);

		titleView=(TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.detail_reservea_title);
		
		addressButton=(Button) findViewById(R.id.btn_address);
		telButton=(Button) findViewById(R.id.btn_tel);
		cancelButton=(Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		
		nameView=(TextView) findViewById(R.id.txt_name);
		stateView=(TextView) findViewById(R.id.txt_state);
		parentNameView=(TextView) findViewById(R.id.txt_parentname);
		accNbrView=(TextView) findViewById(R.id.txt_acc_nbr);
		timeView=(TextView) findViewById(R.id.txt_time);
		
		orderRemView=(TextView) findViewById(R.id.txt_order_rem);
		confirmRemView=(TextView) findViewById(R.id.txt_confirm_rem);
		completeRemView=(TextView) findViewById(R.id.txt_complete_rem);
		cancelRemView=(TextView) findViewById(R.id.txt_cancel_rem);
		orderNoView=(TextView) findViewById(R.id.tv_order_no);
		createdDateView=(TextView) findViewById(R.id.tv_created_date);
		
		stateHeadLayout=(LinearLayout)findViewById(R.id.ll_state_head);
		bottomLayout=(LinearLayout)findViewById(R.id.ll_bottom);
		cancelLayout=(LinearLayout)findViewById(R.id.ll_cancel);
		confirmView=(TextView)findViewById(R.id.tv_confirm);
		confirmLineView=(TextView)findViewById(R.id.tv_confirm_line);
		arrivalView=(TextView)findViewById(R.id.tv_arrival);
		arrivalLineView=(TextView)findViewById(R.id.tv_arrival_line);
		commentView=(TextView) findViewById(R.id.tv_comment);
		lineView=(TextView)findViewById(R.id.tv_line_1);
		firstLabelView=(TextView)findViewById(R.id.txt1);
		secondLabelView=(TextView)findViewById(R.id.txt2);
		thirdLabelView=(TextView)findViewById(R.id.txt3);
		fourthLabelView=(TextView)findViewById(R.id.txt4);
	}
	
	private void fillData(){
		status=reservaInfo.getType();
		nameView.setText(reservaInfo.getAddress());
		parentNameView.setText(reservaInfo.getCoverUrl());
		accNbrView.setText(reservaInfo.getOpenTime()+"");
		
		
		// The state text comes from the list adapter's static helper, so this screen shows the
		// same label for a type as the order list does.
		stateView.setText(ReservationOrderAdapter.getStateLabel(reservaInfo.getType(),stateView));
		timeView.setText(reservaInfo.getStartTime());
		
		// append is used rather than setText, so any text the layout already gives these two views
		// stays in front of the order number and date.
		orderNoView.append(reservaInfo.getName());
		createdDateView.append(reservaInfo.getEndTime());
			
		bindContactActions(reservaInfo);
		
		// Highlight the progress steps and pick the bottom button for the order state
		if(status==1){
			// Type 1 keeps the layout's default step colours and bottom button; only the confirm
			// remark is hidden.
			confirmRemView.setVisibility(View.GONE);
		}else if(status==2){
	       // Type 2 marks the confirm step and turns the bottom button into the scan button that
	       // onClick handles for this type.
	       setGrayTextColors();
		   confirmView.setTextColor(getResources().getColor(R.color.orange));
		   confirmLineView.setTextColor(getResources().getColor(R.color.orange));
		   lineView.setVisibility(View.VISIBLE);
		   confirmRemView.setVisibility(View.VISIBLE);
		   cancelButton.setBackgroundResource(R.drawable.reservation_scan_btn_selector);
		   cancelButton.setText("扫码");
		   
		   // This runs after setGrayTextColors, which has just greyed timeView, so the time ends
		   // up orange.
		   timeView.setTextColor(getResources().getColor(R.color.orange));
		   thirdLabelView.setTextColor(getResources().getColor(R.color.reserva_gray1_color));
		   
		}else if(status==3){
		   // Type 3 marks the confirm and arrival steps and turns the bottom button into the
		   // comment button.
		   setGrayTextColors();
		   confirmView.setTextColor(getResources().getColor(R.color.orange));
		   confirmLineView.setTextColor(getResources().getColor(R.color.orange));
		   arrivalView.setTextColor(getResources().getColor(R.color.orange));
		   arrivalLineView.setTextColor(getResources().getColor(R.color.orange)); 
		   lineView.setVisibility(View.VISIBLE);
		   completeRemView.setVisibility(View.VISIBLE);
		   
		   cancelButton.setBackgroundResource(R.drawable.reservation_comment_btn_selector);
		   cancelButton.setText("评价");
	    }else if(status==7){
		   // Type 7 marks the same steps as type 3 but hides the whole bottom bar, so no button is
		   // shown.
		   setGrayTextColors();
		   confirmView.setTextColor(getResources().getColor(R.color.orange));
		   confirmLineView.setTextColor(getResources().getColor(R.color.orange));
		   arrivalView.setTextColor(getResources().getColor(R.color.orange));
		   arrivalLineView.setTextColor(getResources().getColor(R.color.orange)); 
		   lineView.setVisibility(View.VISIBLE); 
		   confirmRemView.setVisibility(View.VISIBLE);
		   bottomLayout.setVisibility(View.GONE);
	    }else if(status==4){
	       // Type 4 hides the progress header and the bottom bar and shows the cancel section
	       // instead.
	       stateHeadLayout.setVisibility(View.GONE);
		   bottomLayout.setVisibility(View.GONE);
		   cancelLayout.setVisibility(View.VISIBLE);
		   confirmRemView.setVisibility(View.GONE);
	    }else if(status==6){
		   // Type 6 marks every step, including the comment step, and has no bottom button. Types
		   // with no branch here keep the layout defaults.
		   setGrayTextColors();
		   confirmView.setTextColor(getResources().getColor(R.color.orange));
		   confirmLineView.setTextColor(getResources().getColor(R.color.orange));
		   arrivalView.setTextColor(getResources().getColor(R.color.orange));
		   arrivalLineView.setTextColor(getResources().getColor(R.color.orange));
		   commentView.setTextColor(getResources().getColor(R.color.orange));
		   bottomLayout.setVisibility(View.GONE);
		   lineView.setVisibility(View.VISIBLE);
		   completeRemView.setVisibility(View.VISIBLE);
		   confirmRemView.setVisibility(View.GONE);
	    }
	 
		// Each photo entry is treated as a remark for one step, chosen by its id: 1 order, 2
		// confirm, 3 complete, 4 cancel. Other ids are ignored, and a later entry with the same id
		// overwrites an earlier one.
		List<PhotoInfo> list=reservaInfo.getPhotos();
		
		for (int i = 0; i < list.size(); i++) {
			int templeId=list.get(i).getId();
			if(templeId==4){
				// Only the cancel remark is guarded, so an empty url leaves the layout's default
				// cancel text in place.
				if(!StringUtils.isEmpty(list.get(i).getUrl())){
					cancelRemView.setText(list.get(i).getUrl());
				}
				
			}else if(templeId==1){
				orderRemView.setText(list.get(i).getUrl());
				
			}else if(templeId==2){
				// An id-2 entry also replaces the start time set earlier in fillData with that
				// entry's name.
				timeView.setText(list.get(i).getName()+"");
				confirmRemView.setText(list.get(i).getUrl());
				
			}else if(templeId==3){
				completeRemView.setText(list.get(i).getUrl());
			}
		}
	}
	
/**
 * Greys the four step labels and the main value texts. Callers run this first and then set their
 * highlighted views orange, so calling it later would undo that highlighting.
 */
private void setGrayTextColors(){
		
		firstLabelView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		secondLabelView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		thirdLabelView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		fourthLabelView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		
		parentNameView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		accNbrView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		orderRemView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		timeView.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
	}

		
	/**
	 * The tel button is shown only when getOpenTime() is non-empty, and the address button only
	 * when getPhone() is non-empty; each stays in its layout visibility otherwise. The parameter
	 * shadows the field, but fillData passes the field itself, so both refer to the same object.
	 */
	private void bindContactActions(OrganInfo reservaInfo) {
			if(reservaInfo==null){return;}
			if(!StringUtils.isEmpty(reservaInfo.getOpenTime()))
			{
				telButton.setText(reservaInfo.getOpenTime());
				telButton.setVisibility(View.VISIBLE);
				telButton.setOnClickListener(new DialogClickListener(this, reservaInfo.getOpenTime()));
			}
		
			if(reservaInfo.getPhone()!=null && !StringUtils.isEmpty(reservaInfo.getPhone())){
				addressButton.setText(reservaInfo.getPhone());
				addressButton.setVisibility(View.VISIBLE);
				
				// The bundle gives the address button's ItemClickListener the order's name,
				// website and coordinates to act on.
				ContentBundle bundle = new ContentBundle();
				bundle.setUserName(this.reservaInfo.getAddress());
				bundle.setWebsite(this.reservaInfo.getWebsite());   
				AddressInfo addressInfo=new AddressInfo();
				addressInfo.setLongitude(this.reservaInfo.getLatitude());
				addressInfo.setLatitude(this.reservaInfo.getLongitude());
				bundle.setLocation(addressInfo);
				addressButton.setOnClickListener(new ItemClickListener(this, bundle));
			}
	}
	
	/**
	 * Reacts only to channel 10019, the id onActivityResult passes to sendOrderDetail. On reply
	 * code 0 it shows a toast and closes the screen; any other code does nothing here.
	 */
	public  void onEventMainThread(AppEvent.MineOrderDetailEvent event){
		int channelId=event.getType();
		if(channelId==10019){//扫一扫请求回调
			 handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
				
				@Override
				public void onSuccess(Object response) {
					ApiResponse result = (ApiResponse) response;
					if(result.getCode()==0){
						ToastUtil.showToast(DetailReservaActivity2.this, "扫码上门成功！");
						finish();
					}
				}
			});
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
			
		case R.id.btn_cancel:
			if(status==1){  //取消订单
				// Opens the cancel-order screen for type 1 with the order id, name and start time.
				Navigator.startCancelOrderWithInfo(
						this,
						reservaInfo.getId(),
						reservaInfo.getAddress(),
						reservaInfo.getStartTime());
			}else if(status==2){//扫一扫
				// Request code 1 brings the scanner's result back to onActivityResult.
				Intent intent = new Intent(this, CaptureActivity.class);
		        startActivityForResult(intent, 1);
			} else if(status==3||status==7){ //评论
				// Opens the comment screen for this order. The order's status value is passed as
				// "channelId", the same value the scan result is checked against.
				Intent commentIntent = new Intent(this, RelCommentActivity.class);
				commentIntent.putExtra("title", reservaInfo.getAddress());
				commentIntent.putExtra("objectType", 2);
				commentIntent.putExtra("objectId", String.valueOf(reservaInfo.getId()));
				commentIntent.putExtra("channelId", String.valueOf(reservaInfo.getStatus()));
				startActivity(commentIntent);
			}
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//扫一扫
		case 1:
	        if (resultCode == RESULT_OK) {
	            // Only an OK result is processed, so a cancelled scan changes nothing.
	            Bundle bundle = data.getExtras();
	            String data_=bundle.getString("result");
	            // The scanned code carries the store id after '='
	            String zxdata=data_.substring(data_.indexOf("=")+1);
	            // The scanned value must equal reservaInfo.getStatus() as text; otherwise only a
	            // toast is shown and no request is sent.
	            if(zxdata.equals(reservaInfo.getStatus()+"")){
	            	 // The reply to this request comes back through onEventMainThread, which
	            	 // matches it on channel 10019.
	            	 new OrderStateRequest(this, 
		   						5,
		   						"",
		   						new ArrayList()).sendOrderDetail(10019,reservaInfo.getId());
	            }else{
	            	Toast.makeText(this, "请扫描对应门店的签到二维码", Toast.LENGTH_SHORT).show();
	            	
	            }
	        }
	        break;
	     case 2000:

				// On an OK result, passes RESULT_OK back to the caller and closes this screen.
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
