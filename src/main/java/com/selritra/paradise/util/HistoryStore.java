/*
 * Reads and writes message history through a MessageStore built on the writable database of a new
 * MessageDao's helper. Every public method builds its own store on each call and returns the
 * store's result unchanged.
 */
package com.selritra.paradise.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.paradise.dao.MessageDao;
import com.selritra.paradise.db.MessageStore;
import com.selritra.paradise.model.MessageInfo;

import java.util.List;

public class HistoryStore {

    public static long insertHistory(Context ctx, MessageInfo info) {
        // A null message is rejected before any database is opened, with 0 as the result.
        if (info == null) {
            return 0;
        }

        MessageStore store = openHistoryDao(ctx);
        return store.insertMessage(info);
    }

    public static List<MessageInfo> getAllHistory(Context ctx) {
        MessageStore store = openHistoryDao(ctx);
        return store.queryMessages();
    }

    public static int deleteHistory(Context ctx, MessageInfo info) {
        MessageStore store = openHistoryDao(ctx);
        return store.updateFlag(info);
    }

    private static MessageStore openHistoryDao(Context ctx) {
        MessageDao dao = new MessageDao(ctx);
        SQLiteDatabase db = dao.getHelper().getWritableDatabase();
        return new MessageStore(db);
    }
}
