/*
 * Extends SQLiteOpenHelper to build every table from a list of annotated model classes through
 * SqlCreator. An upgrade drops all of those tables and creates them again, so stored rows are lost
 * whenever the version number rises.
 */
package com.selritra.paradise.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SchemaOpenHelper extends SQLiteOpenHelper {
	private Class<?>[] tableClasses;// 所有模型类

	public SchemaOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, Class<?>[] tableClasses) {
		super(context, name, factory, version);
		this.tableClasses = tableClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SqlCreator.createTables(db, tableClasses);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the versions in the form "5...6".
		Log.d("oldVersion...", new StringBuilder(String.valueOf(oldVersion)).append("...").append(newVersion).toString());
        SqlCreator.dropTables(db, tableClasses);
        onCreate(db);
	}

}
