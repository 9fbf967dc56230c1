package com.selritra.paradise.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. Every setter calls commit(), so each write
 * finishes on the calling thread before it returns.
 */
public class PrefsStore {
	private static PrefsStore instance = null;
	private SharedPreferences prefs;

	public PrefsStore(Context context, String prefsName) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Lazily built shared store on "paradise.prefs". Only the first caller's context is used;
	 * later contexts are ignored.
	 */
	public static PrefsStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsStore(context, "paradise.prefs");
		}

		return instance;
	}

	/**
	 * 设置boolean
	 * 
	 * @param key
	 * @param value
	 */
	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取boolean
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * 设置string
	 * 
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * 获取string
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * 设置int
	 * 
	 * @param key
	 * @param value
	 */
	public void setInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * 获取int
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getInt(String key, int defaultValue) {
		// Any exception from getInt, such as the key holding a non-int value, returns 0 rather
		// than defaultValue.
		int i = 0;
		try {
			i = prefs.getInt(key, defaultValue);
		} catch (Exception e) {
			System.out.println(e);
		}

		return i;
	}

	/**
	 * 设置long
	 * 
	 * @param key
	 * @param value
	 */
	public void setLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * 获取long
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	/**
	 * Clears every key in the file, including the "isHome" flag.
	 */
	public void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * 移除项
	 * 
	 * @param key
	 */
	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
