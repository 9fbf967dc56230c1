/*
 * Gives BaseDao handling for GroupRecord rows, and each instance opens its own ParadiseDbHelper
 * over the context.
 */
package com.selritra.paradise.dao;

import android.content.Context;

import com.selritra.paradise.db.ParadiseDbHelper;
import com.selritra.paradise.model.GroupRecord;

public class PrimaryRecordDao extends BaseDao<GroupRecord> {

	public PrimaryRecordDao(Context context) {
		super(new ParadiseDbHelper(context));
	}

}
