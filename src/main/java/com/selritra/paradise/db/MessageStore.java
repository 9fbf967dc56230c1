/*
 * Wraps an SQLiteDatabase opened by the caller to insert, update the flag of, and list rows of the
 * message table, mapping each column to a MessageInfo property. queryMessages closes that database
 * after reading, so later calls on the same store run against a closed database.
 */
package com.selritra.paradise.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.paradise.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {

	private SQLiteDatabase database = null;

	public MessageStore(SQLiteDatabase msg) {
		this.database = msg;
	}

	/**
	 * 添加消息信息。
	 * 
	 * @param msg
	 *            将msg中信息添加入消息表中。
	 * @return 插入是否成功。
	 */
	public long insertMessage(MessageInfo msg) {
		ContentValues values = new ContentValues();

		values.put("msgId", msg.getMsgId());
		values.put("msgType", msg.getMsgType());
		values.put("msgUrl", msg.getMsgUrl());
		values.put("msgFlag", msg.getMsgFlag());
		values.put("pushDate", msg.getPushDate());
		values.put("msgTitle", msg.getMsgTitle());
		values.put("msgContent", msg.getMsgContent());

		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return database.insert("message", null, values);
	}

	/**
	 * 更新消息的状态。
	 * 
	 * @param msg
	 *            使用msg中信息，更新表中记录。
	 * @return 影响记录的总数。
	 */
	public int updateFlag(MessageInfo msg) {
		// A null message returns -1 rather than a row count, so it can be told apart from zero
		// matched rows.
		if (msg == null) {
			return -1;
		} else {
			ContentValues values = new ContentValues();

			values.put("msgFlag", msg.getMsgFlag());

			// Only msgFlag changes, on the rows whose msgId equals the message's id written as a
			// quoted literal.
			return database.update("message", values, "msgId = '"
					+ msg.getMsgId() + "'", null);
		}

	}

	/**
	 * 查询消息。
	 * 
	 * @return 返回消息的列表。
	 */
	public List<MessageInfo> queryMessages() {
		List<MessageInfo> msg = new ArrayList<MessageInfo>();
		String[] columns = new String[] { "msgId", "msgType", "msgUrl",
				"msgFlag", "pushDate", "msgTitle", "msgContent" };
		// Lower msgFlag values come first, and within one flag the newest pushDate comes first;
		// e.g. flags 1, 0, 1 read back as 0, 1, 1.
		Cursor cursor = database.query("message", columns, null, null, null,
				null, "msgFlag, pushDate desc");

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MessageInfo info = new MessageInfo();
				info.setMsgId(cursor.getInt(cursor.getColumnIndex("msgId")));
				info.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
				info.setMsgUrl(cursor.getString(cursor.getColumnIndex("msgUrl")));
				info.setMsgTitle(cursor.getString(cursor
						.getColumnIndex("msgTitle")));
				info.setMsgFlag(cursor.getInt(cursor.getColumnIndex("msgFlag")));
				info.setMsgContent(cursor.getString(cursor
						.getColumnIndex("msgContent")));
				info.setPushDate(cursor.getString(cursor
						.getColumnIndex("pushDate")));

				msg.add(info);
			}
		}

		cursor.close();
		// Closes the whole database, not just the cursor, so the store cannot be queried again.
		close();
		return msg;
	}

	/**
	 * 关闭数据库。
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
