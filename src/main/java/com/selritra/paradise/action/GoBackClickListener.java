/*
 * Closes the given activity when the go-back image button is clicked.
 */
package com.selritra.paradise.action;

import android.app.Activity;
import android.view.View;

import com.selritra.paradise.R;

public class GoBackClickListener implements View.OnClickListener {

	private Activity activity;
	public GoBackClickListener(Activity activity) {
		this.activity = activity;
		
	}
	@Override
	public void onClick(View v) {

		int resId = v.getId();
		// Clicks from views with any other id are ignored, so one instance can be attached to
		// several views.
		switch(resId){
		case R.id.imgbtn_goback:
			activity.finish();
			break;
			default:
				break;
		}

	}

}
