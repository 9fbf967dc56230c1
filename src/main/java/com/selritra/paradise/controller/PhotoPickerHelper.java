/*
 * Offers a dialog to pick an existing image or take a photo. It also keeps a temporary photo Uri
 * in the "UserInfo" shared preferences so it can be read back later, even after the activity is
 * recreated.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ArrayAdapter;

import com.selritra.paradise.R;
import com.selritra.paradise.util.IntentUtils;

/**
 * 帮助类, 帮助调用系统照相机和photo应用程序
 */
public class PhotoPickerHelper {

	/**
	 * 弹出对话框,提供给用户"照相"和 "选取图片"两种选择
	 */
	public static void showPhotoSourceDialog(final Activity act ,
			int titleRes) {
		final CharSequence [] array = {"", ""};
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setIcon(android.R.drawable.ic_menu_more);
		builder.setTitle(titleRes);
		builder.setAdapter(new ArrayAdapter<CharSequence>(act, 
				android.R.layout.simple_dropdown_item_1line,
				array), 
			new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 // The item index follows the array order: 0 starts image picking and 1 starts
				 // photo capture, both through IntentUtils with the given activity.
				 switch (which) {
				 case 0: //选取本地图片
					 IntentUtils.pickImage(act);
					 break;
				 case 1: //照相
					 IntentUtils.capturePhoto(act);
					 break;
				 default:
					 break;
				 }
			 }
		});
		// The empty listener leaves closing the dialog to the default button behaviour.
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int which) {
			 }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static void saveTempPhotoUri(Context context, Uri uri) {
		SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
		editor.putString("tmp_photo_filepath", uri.toString());
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}
	public static Uri loadTempPhotoUri(Context context) {
		SharedPreferences preference  = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String uriString = preference.getString("tmp_photo_filepath", "");
		// Only meaningful after saveTempPhotoUri, which writes the same preferences file and key.
		return Uri.parse(uriString);
	}
}
