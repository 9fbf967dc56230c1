/*
 * Shows cancellation reasons as checkboxes and keeps a submit button and a free-text input in step
 * with the choices. The last reason stands for a custom reason: checking it shows the input, and
 * unchecking hides and clears it. checkedStates records every box by position, while checkedMap
 * tracks only the preset reasons. After each change, the listener enables submit only while at
 * least one preset reason is checked.
 */
package com.selritra.paradise.adapter.listing;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
* 课程预约页 --选择取消课程原因列表适配器
 */
public class ReservationCancelAdapter extends BaseAdapter{

	private Context context;

	private LayoutInflater inflater;
	private ArrayList<FilterItem> reasons = new ArrayList<FilterItem>();
	/**
	 * Holds only checked positions other than the last. It decides whether submit is enabled and
	 * which preset boxes come back checked on rebind.
	 */
	HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private EditText reasonInput;
	private boolean[] checkedStates;
	private Button submitButton;
	
	public ReservationCancelAdapter(Context context, EditText reasonInput, Button submitButton){
		this.context = context;
		this.reasonInput = reasonInput;
		this.submitButton = submitButton;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReasonViewHolder holder;
		FilterItem reason = reasons.get(position);
		
		if (convertView == null) {
			holder = new ReasonViewHolder();
			convertView = inflater.inflate(R.layout.activity_mine_cancel_reserva_item, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_reason);
			convertView.setTag(holder);
		}
		else{
			holder = (ReasonViewHolder) convertView.getTag();
		}
		holder.checkBox.setText(reason.getName());
		// The listener is replaced before setChecked below. Restoring a recycled box's state
		// therefore runs the listener for this row's position, not for the row the view showed
		// last, and rewrites the stored state with the same value.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkedStates[position] = isChecked;
				if (isChecked) {
					// 自编辑原因
					if (position == reasons.size() - 1) {
						reasonInput.setVisibility(View.VISIBLE);
					}
					else {
						checkedMap.put(position, isChecked);
					}
				}
				else{
					// 自编辑原因
					if (position == reasons.size() - 1) {
						reasonInput.setVisibility(View.GONE);
						reasonInput.setText("");
					}
					// 删除原有选择
					else {
						checkedMap.remove(position);
					}
				}

				Log.d("cb1", isChecked + "...." + reasons.get(position).getValue() + "....");
				// For example, checking only the custom reason leaves checkedMap empty, so submit
				// stays disabled even though text can be typed.
				if (checkedMap.size() > 0) {
					submitButton.setBackgroundResource(R.drawable.reservation_submit_on);
					submitButton.setEnabled(true);
				}else{
					submitButton.setBackgroundResource(R.drawable.reservation_submit);
					submitButton.setEnabled(false);
				}
			}
		});
		// 根据当前选择的状态初始化复选框选择状态
		holder.checkBox.setChecked(position == reasons.size() - 1
				? checkedStates[position] : checkedMap.get(position) != null);
		
		return convertView;
	}

	
	protected class ReasonViewHolder {
		CheckBox checkBox;
	}
	
	/**
	 * Both references are replaced without notifying the list. checkStates must cover every reason
	 * index, or the listener and the rebind throw ArrayIndexOutOfBoundsException. checkedMap is
	 * not cleared here, so positions checked under an earlier reason list still count toward
	 * enabling submit.
	 */
	public void setReasons(ArrayList<FilterItem> reasons, boolean[] checkStates) {
		this.reasons = reasons;
		this.checkedStates = checkStates;
	}
	
	
}
