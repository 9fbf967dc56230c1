/*
 * Keeps per-module history in the history table through SecondaryRecordDao, keyed by object id and
 * module id, and maps between HistoryRecord and UserInfo. saveHistory stamps the current date,
 * then updates the stored row for that pair or inserts a new one. loadHistory returns one row per
 * object for a module, newest first.
 */
package com.selritra.paradise.util;

import android.content.Context;

import com.selritra.paradise.dao.SecondaryRecordDao;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.UserInfo;

import java.util.Date;
import java.util.List;

public class HistoryManager {

  public static void saveHistory(Context ctx,HistoryRecord hisInfo){

    SecondaryRecordDao dao = new SecondaryRecordDao(ctx);

    //update the stored record when one already exists
    List<HistoryRecord> list = dao.query("select * from history where obj_id=? and modularId=?",
            new String[] { String.valueOf(hisInfo.getObjId()), String.valueOf(hisInfo.getModularId()) });

    hisInfo.setDate(DateUtil.formatDate(new Date()));

    if (list.size() > 0) {
      // Copying the stored id makes update target that existing row; when duplicates exist, only
      // the first match is used.
      hisInfo.setId(list.get(0).getId());
      dao.update(hisInfo);
    } else {
      dao.insert(hisInfo);
    }
  }

  public static List<HistoryRecord> loadHistory(Context ctx,int modularId) {
    SecondaryRecordDao dao = new SecondaryRecordDao(ctx);
    // modularId is an int concatenated into the SQL; grouping by obj_id gives one row per object.
    return dao.query("select * from history where modularId="+modularId+" group by obj_id" +
            " order by date desc", null);
  }

  public static void deleteHistory(Context ctx, int id){
    SecondaryRecordDao dao = new SecondaryRecordDao(ctx);
    dao.delete(id);
  }

  /**
   * Maps realName to objId, remark to imageUrl and userName to name; the category name is copied
   * only when a category is set. Exceptions from the getters are printed, and the partly filled
   * record is returned.
   */
  public static HistoryRecord fromRecord(UserInfo itemObj) {
    HistoryRecord record = new HistoryRecord();
    try {
      record.setObjId(itemObj.getRealName());
      record.setDate(DateUtil.formatDate(new Date()));
      record.setImageUrl(itemObj.getRemark());
      record.setSummary(itemObj.getSummary());
      record.setUrl(itemObj.getUrl());
      record.setContent(itemObj.getContent());
      if (itemObj.getCategory() != null) {
        record.setCategoryName(itemObj.getCategory().getCategoryName());
      }
      record.setTitle(itemObj.getTitle());
      record.setName(itemObj.getUserName());

    } catch (Exception e) {
      e.printStackTrace();
    }

    return record;
  }

  /**
   * Reverse mapping; date and category are not carried over.
   */
  public static UserInfo toRecord(HistoryRecord record){
    UserInfo info = new UserInfo();
    info.setRealName(record.getObjId());
    info.setRemark(record.getImageUrl());
    info.setSummary(record.getSummary());
    info.setContent(record.getContent());
    info.setUrl(record.getUrl());
    info.setUserName(record.getName());
    info.setTitle(record.getTitle());
    return info;
  }

}
