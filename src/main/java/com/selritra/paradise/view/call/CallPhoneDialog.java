/*
 * Shows a dialog that lists the phone numbers in one delimited string and dials the number the
 * user taps. showCallDialog strips whitespace, splits the string, and hands the array to
 * PhoneListAdapter, which gives the last row its own layout. A tap reports a stat and starts the
 * call. It also records the number in the given history record when one is passed, then closes the
 * dialog.
 */
package com.selritra.paradise.view.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.IntentUtils;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CallPhoneDialog {
	
	/**
	 * 显示拨打电话的dialog
	 */
	public static void showCallDialog(final Activity activity,String phones, final HistoryRecord history) {
		phones = StringUtils.removeWhitespace(phones);
		// Splits on ',' and ';' and on their full-width forms, so "123,456；789" yields three
		// entries. Two delimiters side by side give an empty entry, while trailing empty entries
		// are dropped by String.split.
		final String[] phoneNums = phones.split(",|;|，|；");
		final Dialog dialog = new Dialog(activity, R.style.UpdateDialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.photo_dialog_layout, null);
		ListView lv = (ListView)view.findViewById(R.id.lv);
		TextView title = (TextView)view.findViewById(R.id.tv_title);
		title.setText("拨打电话");
		TextView cancel = (TextView)view.findViewById(R.id.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The adapter and the click handler share the same array, so a row's position indexes
		// phoneNums directly.
		lv.setAdapter(new PhoneListAdapter(phoneNums,activity));
		dialog.setCancelable(true);
		dialog.setContentView(view);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Map<String, String> kv = new HashMap<String, String>();
				// The stat uses the raw split string, brackets included, which can differ from the
				// bracket-free text the row displays.
				kv.put("用户拨打电话", phoneNums[position].toString());
				StatReporter.reportStat(activity, "cmd_stat_count", "channel_call", kv, 0);
				IntentUtils.callPhone(activity, phoneNums[position].toString());
				// history is optional. When present, the same record object is given modular id 1
				// and the tapped number before it is saved.
				if (history!=null) {
					history.setModularId(1);
					history.setAccNbr(phoneNums[position].toString());
					HistoryManager.saveHistory(activity, history);
				}
				// Dismissed only after the call intent and the history save, so one tap completes
				// the whole flow.
				dialog.dismiss();
			}
			
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Adapter over the split numbers. It uses two view types so the last row gets
	 * call_phone_list_last_item while the others use call_phone_list_item.
	 */
	static class PhoneListAdapter extends BaseAdapter {

    	String[] phones;
    	Context context;
    	public PhoneListAdapter(String[] phones,Context cxt) {
    		this.phones = phones;
    		this.context = cxt;
    	}
    	@Override
    	public int getCount() {
    		return phones.length;
    	}

    	@Override
    	public Object getItem(int position) {
    		return getPhone(position);
    	}
    	
    	public String getPhone(int position) {
    		return phones[position];
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public int getItemViewType(int position) {
    		// The last row is type 0 and every other row is type 1, so three numbers give types 1,
    		// 1, 0. Together with a view type count of 2, ListView only offers a convertView
    		// inflated from the layout that matches the position.
    		return getCount()-1 == position ? 0 : 1;
    	}
        
        @Override
    	public int getViewTypeCount() {
    		return 2;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// This branch must test the same condition as getItemViewType, or a recycled view from
    		// the other layout would be reused here. Both branches show the number with brackets
    		// removed, but the unaltered string is what gets dialed.
    		if (getCount()-1 == position) {
    			if (convertView == null) {
    				convertView = LayoutInflater.from(context).inflate(R.layout.call_phone_list_last_item, null);
    			}
    			((TextView)convertView).setText(StringUtils.removeBrackets(getPhone(position)));
    		} else {
    			if (convertView == null) {
    				convertView = LayoutInflater.from(context).inflate(R.layout.call_phone_list_item, null);
    			}
    			((TextView)convertView).setText(StringUtils.removeBrackets(getPhone(position)));
    		}
    		return convertView;
    	}

    }
	
}
