/*
 * Gives BaseDao handling for HistoryRecord rows, and each instance opens its own ParadiseDbHelper
 * over the given context.
 */
package com.selritra.paradise.dao;

import android.content.Context;

import com.selritra.paradise.db.ParadiseDbHelper;
import com.selritra.paradise.model.HistoryRecord;

public class SecondaryRecordDao extends BaseDao<HistoryRecord> {

	public SecondaryRecordDao(Context context) {
		super(new ParadiseDbHelper(context));
	}

}
