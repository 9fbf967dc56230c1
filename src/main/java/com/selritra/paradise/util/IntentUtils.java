/*
 * Static helpers that start system activities: a direct call to a number, the gallery picker and
 * the camera. Each one catches any exception, shows a toast and returns false. Otherwise it
 * returns true once the activity is started. The picker uses request code 2 and the camera uses 1,
 * so the calling activity's result handler must tell them apart.
 */
package com.selritra.paradise.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selritra.paradise.controller.PhotoPickerHelper;

public class IntentUtils {
	/**
	 * 跳出到系统电话
	 * @param activity
	 * @param phoneNum
	 * @return
	 */
	public static boolean callPhone(Activity activity,String phoneNum) {
		try {
			// ACTION_CALL dials at once instead of opening the dialler, so without the call
			// permission startActivity throws and the catch reports failure.
			Uri uri = Uri.parse("tel:" + phoneNum);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			activity.startActivity(it);
			return true;
		} catch (Exception e) {
			Toast.makeText(activity, "调用系统拨号失败", Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	//启动系统图库
	public static boolean pickImage(Activity activity){
		try {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(i, 2);
		return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "调用系统图库失败", Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	//启动系统相机
	public static boolean capturePhoto(Activity activity){
		try {
			// 启动系统相机intent
			Intent i = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Inserting an empty row gives a MediaStore content Uri for the camera to write into.
			// It is handed to PhotoPickerHelper before launch because the result of an
			// EXTRA_OUTPUT capture need not carry that Uri.
			ContentValues values = new ContentValues();
			// 创建一条新数据
			Uri tmp = activity
					.getContentResolver()
					.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			// 保存URI
			PhotoPickerHelper.saveTempPhotoUri(activity, tmp);
			i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, tmp);
			activity.startActivityForResult(i, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "调用系统相机失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
