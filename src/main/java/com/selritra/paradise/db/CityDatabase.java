/*
 * Opens an SQLite file at a given path and reads its city table, left-joined with city_coordinate,
 * into CartItem objects ordered by capletter. Hot cities are listed first. The database stays open
 * until close is called, and loadCities keeps its cursor in a field.
 */
package com.selritra.paradise.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.paradise.model.CartItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Database
 * 
 */
public class CityDatabase {
	private SQLiteDatabase database = null;
	private Cursor cursor;

	public CityDatabase(Context context, String path) {

		// 打开一个SQLiteDatabase对象
		database = SQLiteDatabase.openOrCreateDatabase(new File(path), null);
	}

	/**
	 * 加载城市
	 * 
	 * @return
	 */
	public List<CartItem> loadCities() {

		// 初始化城市列表
		String sql = "select a.*, b.lat, b.lon from city a left join city_coordinate b on a.id = b.cityid order by a.capletter";
		cursor = database.rawQuery(sql, null);
		List<CartItem> citys = new ArrayList<CartItem>();
		List<CartItem> citysFreq = new ArrayList<CartItem>();
		while (cursor.moveToNext()) {
			CartItem city = new CartItem();

			city.setName(cursor.getString(cursor.getColumnIndex("name")));
			city.setSku(cursor.getString(cursor.getColumnIndex("capletter")));
			city.setColor(cursor.getString(cursor.getColumnIndex("pinyin")));
			city.setImageUrl(cursor.getString(cursor.getColumnIndex("hot")));
			// Because of the left join, a city with no coordinate row has null lat and lon.
			city.setPrice(cursor.getDouble(cursor.getColumnIndex("lat")));
			city.setWeight(cursor.getDouble(cursor.getColumnIndex("lon")));

			citys.add(city);
			// Integer.parseInt throws if hot is null or not a number. Each city with hot above
			// zero also gets a copy built by the CartItem(city, true) constructor.
			if (Integer.parseInt(city.hot) > 0) {
				citysFreq.add(new CartItem(city, true));
			}
		}
		cursor.close();
		// Hot copies come first, then every city, so a hot city appears twice; e.g. A(hot 0) and
		// B(hot 2) give [B copy, A, B].
		citysFreq.addAll(citys);
		return citysFreq;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (database != null) {
			// 释放指定的一个数据库
			database.close();
		}

	}

}
