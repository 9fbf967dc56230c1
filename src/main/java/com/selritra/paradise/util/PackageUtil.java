/*
 * Checks whether a package is installed by asking the PackageManager for its info; a
 * NameNotFoundException is logged and treated as not installed.
 */
package com.selritra.paradise.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class PackageUtil {

	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		PackageManager pm = context.getPackageManager();
		try {
			packageInfo = pm.getPackageInfo(packagename, 0);
			if (packageInfo == null) {
				return false;
			} else {
				return true;
			}
		} catch (NameNotFoundException e) {
			LogUtil.debug("uninstallSoftware", e.getMessage());
		}
		return false;
	}
}
