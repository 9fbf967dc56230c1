/*
 * Names the paradise database at schema version 6 and lists the three model classes whose tables
 * SchemaOpenHelper creates, or drops and recreates.
 */
package com.selritra.paradise.db;

import android.content.Context;

import com.selritra.paradise.model.GroupRecord;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.MessageInfo;

public class ParadiseDbHelper extends SchemaOpenHelper {
	private static final Class<?>[] tableClasses = { HistoryRecord.class,
			GroupRecord.class, MessageInfo.class };

	public ParadiseDbHelper(Context context) {
		super(context, "paradise", null, 6, tableClasses);
	}

}
