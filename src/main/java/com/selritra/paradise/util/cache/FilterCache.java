/*
 * Keeps filter item lists per type in one map, stored in a DiskCache under the key "filter", with
 * each list stamped with the day it was saved. saveFilter loads the whole map, replaces one type
 * and writes it all back. loadFilter returns a list only if its stamp matches today and null
 * otherwise, and both methods swallow any error.
 */
package com.selritra.paradise.util.cache;

import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.ResultGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 搜索文件缓存
 * 
 */
@SuppressWarnings("unchecked")
public class FilterCache {
	private static final String filterKey = "filter";

	public static void saveFilter(DiskCache cache, String type,
			ArrayList<FilterItem> value) {
		try {
			HashMap<String, ResultGroup> data = (HashMap<String, ResultGroup>) cache
					.loadObject(filterKey);
			if (data == null) {
				data = new HashMap<String, ResultGroup>();
			}
			ResultGroup resultset = new ResultGroup(currentDateKey(), value);// 记录日期，加载时用于判断缓存是否过期
			data.put(type, resultset);
			cache.saveObject(filterKey, data);
		} catch (Exception e) {
		}
	}

	public static ArrayList<FilterItem> loadFilter(DiskCache cache, String type) {
		try {
			HashMap<String, ResultGroup> result = (HashMap<String, ResultGroup>) cache
					.loadObject(filterKey);
			if (result == null) {
				return null;
			} else {
				if (result.containsKey(type)) {
					ResultGroup tmp = result.get(type);
					// An entry from an earlier day is removed only from the loaded map; the file
					// keeps it until saveFilter next writes the map.
					if (currentDateKey().equals(tmp.getGroupName())) {
						return tmp.getItems();
					} else {
						result.remove(type);// 清除过时数据
						return null;
					}
				} else {
					return null;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String currentDateKey() {
		Calendar calendar=Calendar.getInstance();
		String year=String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so January appears as 0. The key only needs to match keys
		// built the same way.
		String month=String.valueOf(calendar.get(Calendar.MONTH));
		String day=String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String key=year+"-"+month+"-"+day;
		return key.trim();
	}
}
