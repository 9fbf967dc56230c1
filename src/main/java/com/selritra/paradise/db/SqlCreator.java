/*
 * Builds and runs create and drop table statements by reflecting over model classes. The Table
 * annotation gives the table name, and each Column-annotated field of the class and its direct
 * superclass becomes a column. mergeFields picks these fields and orders them, createTable turns
 * them into SQL, and createTables and dropTables apply this to an array of classes in order.
 */
package com.selritra.paradise.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selritra.paradise.annotation.Column;
import com.selritra.paradise.annotation.Ignored;
import com.selritra.paradise.annotation.Table;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动映射相关模型（实体）类，创建（删除）表
 * */
public class SqlCreator {

	/**
	 * 批量创建表
	 * */
	public static <T> void createTables(SQLiteDatabase db, Class<?>[] clazzs) {
		Log.i("SqlCreator", "-----批量创建表-----");
		for (Class<?> clazz : clazzs) {
			createTable(db, clazz);
		}
	}

	/**
	 * 批量删除表
	 * */
	public static <T> void dropTables(SQLiteDatabase db, Class<?>[] clazzs) {
		Log.i("SqlCreator", "-----批量删除表-----");
		for (Class<?> clazz : clazzs) {
			dropTable(db, clazz);
		}
	}

	/**
	 * 创建表
	 * */
	public static <T> void createTable(SQLiteDatabase db, Class<T> clazz) {
		// Without a Table annotation the name stays empty and the SQL has no table name.
		String tableName = "";
		if (clazz.isAnnotationPresent(Table.class)) {
			tableName = clazz.getAnnotation(Table.class).name();
			Log.i("SqlCreator", "tableName:" + tableName);
		}
		StringBuilder sql = new StringBuilder();
		sql.append("create table ").append(tableName).append(" ( ");

		Field[] fields = clazz.getDeclaredFields();
		// Only the immediate superclass is read, so fields of further ancestors are not mapped.
		Field[] superFields = clazz.getSuperclass().getDeclaredFields();
		List<Field> myFields = mergeFields(fields, superFields);
		for (Field field : myFields) {
			if (field.isAnnotationPresent(Column.class)) {
				Column column = field.getAnnotation(Column.class);
				String type = "";
				if ("".equals(type)) {
					// The column type comes from the field's Java type through sqlTypeOf.
					type = sqlTypeOf(field.getType());
				} else {
					type = column.type();
				}
				Log.i("SqlCreator", "column.name():" + column.name());
				sql.append(column.name() + " " + type);

				// A nonzero length adds a size; e.g. a String field with length 20 gives "name
				// TEXT ( 20 )".
				if (column.length() != 0) {
					sql.append(" ( " + column.length() + " )");
				}

				// Ignored marks the primary key: an int or Integer key is autoincrement, and any
				// other type gets a plain primary key.
				if (field.isAnnotationPresent(Ignored.class)
						&& (field.getType() == int.class || field.getType() == Integer.class)) {
					sql.append(" primary key autoincrement ");
				} else if (field.isAnnotationPresent(Ignored.class)) {
					sql.append(" primary key");
				}
				sql.append(", ");
			}
		}
		// Removes the comma of the trailing ", " and keeps the space, so "a TEXT, b INTEGER, "
		// becomes "a TEXT, b INTEGER " before ")" is added.
		sql.delete(sql.length() - 2, sql.length() - 1);
		sql.append(")");
		Log.i("SqlCreator", "sql:" + sql);
		db.execSQL(sql.toString());
	}

	/**
	 * 删除表
	 * */
	public static <T> void dropTable(SQLiteDatabase db, Class<T> clazz) {
		String tableName = "";
		if (clazz.isAnnotationPresent(Table.class)) {
			tableName = clazz.getAnnotation(Table.class).name();
		}
		// IF EXISTS lets a table that was never created be dropped without error.
		String sql = "DROP TABLE IF EXISTS " + tableName;
		db.execSQL(sql);
	}

	/**
	 * 根据java类型进行映射，得到SQL属性类型
	 * */
	private static String sqlTypeOf(Class<?> fieldType) {
		// short maps to INT and long to BIGINT, and any type not listed, such as boolean, falls
		// back to TEXT.
		if (String.class == fieldType) {
			return "TEXT";
		} else if (int.class == fieldType || Integer.class == fieldType) {
			return "INTEGER";
		} else if (long.class == fieldType || Long.class == fieldType) {
			return "BIGINT";
		} else if (float.class == fieldType || Float.class == fieldType) {
			return "FLOAT";
		} else if (short.class == fieldType || Short.class == fieldType) {
			return "INT";
		} else if (double.class == fieldType || Double.class == fieldType) {
			return "DOUBLE";
		} else if (Blob.class == fieldType) {
			return "BLOB";
		} else {
			return "TEXT";
		}
	}

	/**
	 * 处理表中的字段信息（合并子父类，去除重复字段）
	 * */
	public static List<Field> mergeFields(Field[] fields, Field[] superFields) {
		// Keyed by column name in insertion order, so the subclass's fields come before the
		// superclass's.
		Map<String, Field> fieldMap = new LinkedHashMap<String, Field>();
		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				Column me = field.getAnnotation(Column.class);
				fieldMap.put(me.name(), field);
			}
		}

		for (Field field : superFields) {
			if (field.isAnnotationPresent(Column.class)) {
				Column me = field.getAnnotation(Column.class);
				// A superclass field whose column name the subclass already uses is skipped, so
				// the subclass field wins.
				if (!fieldMap.containsKey(me.name())) {
					fieldMap.put(me.name(), field);
				}
			}
		}
		
		List<Field> mergeFields = new ArrayList<Field>();
		for (String key : fieldMap.keySet()) {
			Field field = fieldMap.get(key);
			// Each Ignored field is inserted at index 0, so it comes before the other columns.
			// With several, the last one seen ends up first; e.g. Ignored fields x and then y give
			// [y, x, ...].
			if (field.isAnnotationPresent(Ignored.class)) {
				mergeFields.add(0, field);
			} else {
				mergeFields.add(field);
			}
		}
		return mergeFields;
	}

}
