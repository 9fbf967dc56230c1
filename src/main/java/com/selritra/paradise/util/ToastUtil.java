/*
 * Shows toast messages through one static Toast that every method shares. The first call creates
 * it with the given Context. Later calls only change its text and duration and show it again, so a
 * new message replaces the one on screen instead of queuing, and the Context passed to later calls
 * goes unused.
 */
package com.selritra.paradise.util;

import android.content.Context;
import android.widget.Toast;

import com.selritra.paradise.R;

/**
 * 消息提示工具类
 * 
 */
public class ToastUtil {
	private static Toast toast;

	
	/**
	 * 显示长时消息提示
	 */
	public static void showToast(Context context, String message) {
		// The duration is reset on every reuse because another method may have left the shared
		// toast at the other length.
		if (toast != null) {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast =	Toast.makeText(context, message, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	/**
	 * 显示长时消息提示
	 */
	public static void showToast(Context context, int resId) {
		if (toast != null) {
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast =	Toast.makeText(context, resId, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	/**
	 * 显示短时消息提示
	 */
	public static void showLongToast(Context context, String message) {
		if (toast != null) {
			toast.setText(message);
			// Sets Toast.LENGTH_SHORT, both when reusing the toast and when creating it.
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast =	Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 显示网络请求错误信息
	 */
	public static void showNetworkError(Context context) {
		if (toast != null) {
			toast.setText(R.string.network_error);
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast =	Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	/**
	 * 显示请求错误
	 */
	public static void showRequestError(Context context) {
		if (toast != null) {
			toast.setText(R.string.request_error);
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast =	Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG);
		}
		toast.show();
	}

}
