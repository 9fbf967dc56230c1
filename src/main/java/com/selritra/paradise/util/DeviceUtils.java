package com.selritra.paradise.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.selritra.paradise.prefs.PrefsStore;

import java.io.File;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

	/**
	 * The device's ANDROID_ID; without one, a random UUID made on first use and kept in the prefs
	 * (key "device_id"), so the id stays the same across starts.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		PrefsStore prefs = PrefsStore.getInstance(context);
		id = prefs.getString("device_id", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			prefs.setString("device_id", id);
		}
		return id;
	}

	/** The app's versionName, or "" when the package can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error("DeviceUtils", e.getMessage());
			return "";
		}
	}

	/** A new photo file path in the camera folder (DCIM/Camera), named by the current time. */
	public static String getCameraPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}
