/*
 * Maps a model class to a SQLite table by reflection. The constructor reads T from the subclass's
 * generic superclass and the table name from @Table. It gets the fields of the class and its
 * direct superclass through SqlCreator.mergeFields and takes the @Ignored field as the key. insert
 * and update turn an entity into ContentValues with toValues, update and delete match on the key's
 * column, and query rebuilds one entity per row with readValue. Each method opens a database from
 * the helper and closes it before returning.
 */
package com.selritra.paradise.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.paradise.annotation.Column;
import com.selritra.paradise.annotation.Ignored;
import com.selritra.paradise.annotation.Table;
import com.selritra.paradise.db.SchemaOpenHelper;
import com.selritra.paradise.db.SqlCreator;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 按模型类注解（@Table、@Column、@Ignored主键）读写表的通用DAO，T由子类的泛型参数指定
 */
public class BaseDao<T> {

	private SchemaOpenHelper helper;
	/** 模型类 */
	private Class<T> clazz;
	/** 表名 */
	private String tableName;
	/** 映射到列的字段，主键在前 */
	private List<Field> fields;
	/** 主键字段 */
	private Field keyField;

	@SuppressWarnings("unchecked")
	public BaseDao(SchemaOpenHelper helper) {
		this.helper = helper;
		// Works only through a subclass with a concrete type argument, such as class ItemDao
		// extends BaseDao<Item>; a plain new BaseDao<Item>(h) has Object as its superclass, so the
		// cast fails.
		this.clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		this.tableName = clazz.getAnnotation(Table.class).name();
		this.fields = SqlCreator.mergeFields(clazz.getDeclaredFields(), clazz.getSuperclass().getDeclaredFields());
		for (Field field : fields) {
			field.setAccessible(true);
			// The last @Ignored field wins; without one, keyField stays null and update and delete
			// throw when they build their where clause.
			if (field.isAnnotationPresent(Ignored.class)) {
				keyField = field;
			}
		}
	}

	public SchemaOpenHelper getHelper() {
		return helper;
	}

	/**
	 * 插入一条记录，自增主键不写入
	 *
	 * @return 新记录的行号，失败为-1
	 */
	public long insert(T entity) {
		// An int or Integer key is left out so that SQLite assigns it; a key of any other type is
		// written as given.
		ContentValues values = toValues(entity, isAutoKey());
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			return db.insert(tableName, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * 按主键更新一条记录
	 *
	 * @return 更新的行数
	 */
	public int update(T entity) {
		ContentValues values = toValues(entity, true);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The key is never among the set values, only in the where clause: key 5 on column id
			// gives id=? with the argument 5.
			return db.update(tableName, values, columnName(keyField) + "=?", new String[] { String.valueOf(keyField.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.close();
		}
	}

	/**
	 * 按主键删除一条记录
	 *
	 * @return 删除的行数
	 */
	public int delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			return db.delete(tableName, columnName(keyField) + "=?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	/**
	 * 删除表中所有记录
	 *
	 * @return 删除的行数
	 */
	public int deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The where clause 1 matches every row and makes delete return the count of rows
			// removed.
			return db.delete(tableName, "1", null);
		} finally {
			db.close();
		}
	}

	/**
	 * 执行查询，每行按列名填入一个新的模型对象
	 *
	 * @param sql 查询语句
	 * @param args 语句中?的参数，可为null
	 */
	public List<T> query(String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor that reflection can call; any reflection failure
				// is wrapped in IllegalStateException.
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(columnName(field));
					// A field whose column is absent from the result keeps the value its
					// constructor gave it.
					if (index >= 0) {
						field.set(entity, readValue(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/** 主键是否为自增（int/Integer） */
	private boolean isAutoKey() {
		return keyField != null && (keyField.getType() == int.class || keyField.getType() == Integer.class);
	}

	private String columnName(Field field) {
		// Every mapped field needs @Column, since the annotation is read without a null check.
		return field.getAnnotation(Column.class).name();
	}

	private ContentValues toValues(T entity, boolean skipKey) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				if (skipKey && field == keyField) {
					continue;
				}
				String name = columnName(field);
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else if (value instanceof Short) {
					values.put(name, (Short) value);
				} else {
					// Any other type is stored as its toString text, so Boolean true becomes the
					// string true.
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private Object readValue(Cursor cursor, int index, Class<?> type) {
		// SQL NULL gives null only for reference types; primitive fields go on to the typed
		// getters.
		if (cursor.isNull(index) && !type.isPrimitive()) {
			return null;
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else {
			// A field of any other type is read back as text.
			return cursor.getString(index);
		}
	}
}
