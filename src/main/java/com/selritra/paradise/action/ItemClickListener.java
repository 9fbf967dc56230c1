/*
 * On click, opens the geocoder screen through Navigator for the user record captured at
 * construction.
 */
package com.selritra.paradise.action;

import android.content.Context;
import android.view.View;

import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.Navigator;

public class ItemClickListener implements View.OnClickListener {
	private UserInfo item;
	private Context context;
	public ItemClickListener(Context context,UserInfo item) {
		this.context =context;
		this.item = item;
		
	}

	@Override
	public void onClick(View v) {
		Navigator.startGeoCoderActivity(context, item);
	}

}
