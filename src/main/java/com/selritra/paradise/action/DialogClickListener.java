/*
 * On click, opens the call dialog for a stored activity and title, plus a history record when one
 * was given.
 */
package com.selritra.paradise.action;

import android.app.Activity;
import android.view.View;

import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.view.call.CallPhoneDialog;

public class DialogClickListener implements  View.OnClickListener{
	
	private String title;
	private Activity activity;
	private HistoryRecord info;
	public DialogClickListener(Activity activity,String title,HistoryRecord item) {
		this.activity = activity;
		this.title = title;
		this.info = item;
	}
	
	/**
	 * The record field stays null, so onClick passes null as the record to the dialog.
	 */
	public DialogClickListener(Activity activity,String title) {
		this.activity = activity;
		this.title = title;
	}
	@Override
	public void onClick(View v) {
		CallPhoneDialog.showCallDialog(activity,title,info);
	}

}
