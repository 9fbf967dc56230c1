/*
 * Gives BaseDao handling for MessageInfo rows, backed by a new ParadiseDbHelper built from the
 * given context.
 */
package com.selritra.paradise.dao;

import android.content.Context;

import com.selritra.paradise.db.ParadiseDbHelper;
import com.selritra.paradise.model.MessageInfo;

public class MessageDao extends BaseDao<MessageInfo> {

	public MessageDao(Context context) {
		super(new ParadiseDbHelper(context));
	}

}
