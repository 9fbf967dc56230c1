/*
 * Saves, loads and clears group records through a new PrimaryRecordDao per call; loading returns
 * every row of groupTable.
 */
package com.selritra.paradise.util;

import android.content.Context;

import com.selritra.paradise.dao.PrimaryRecordDao;
import com.selritra.paradise.model.GroupRecord;

import java.util.List;

public class GroupManager {
  public static void saveGroup(Context ctx,GroupRecord group){
    PrimaryRecordDao dao = new PrimaryRecordDao(ctx);
    dao.insert(group);
  }

  public static List<GroupRecord> loadGroups(Context ctx){
    PrimaryRecordDao dao = new PrimaryRecordDao(ctx);
    // The query has no placeholders, so no arguments are passed.
    return dao.query("select * from groupTable",null);
  }

  public static void clearGroups(Context ctx){
    PrimaryRecordDao dao = new PrimaryRecordDao(ctx);
    dao.deleteAll();
  }

}
