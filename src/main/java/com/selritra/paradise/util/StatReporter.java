/*
 * Forwards a statistics event to MobclickAgent, choosing the call by cmd: id only, id with dict,
 * or id with dict and value. Unknown commands report nothing.
 */
package com.selritra.paradise.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计工具类
 */
public class StatReporter {

	public static void reportStat(Context ctx, String cmd, String statId, Map<String,String> dict, int value){
		if("cmd_stat".equals(cmd)){
			MobclickAgent.onEvent(ctx,statId);
		}else if("cmd_stat_count".equals(cmd)){
			MobclickAgent.onEvent(ctx,statId,dict);
		}else if("cmd_stat_event".equals(cmd)){
			MobclickAgent.onEventValue(ctx, statId, dict, value);
		}
	}
}
