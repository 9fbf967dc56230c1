/*
 * Handles incoming push payloads by parsing each "body" into a UMessage. A title containing the
 * category-update phrase only sets a preference flag. Any other message is shown as a
 * notification, stored as history when its display type is "notification", and reported as
 * clicked. The notification is built on the main looper, and its tap target is chosen from the
 * "msgType" extra, or is the start activity when no activity is on the stack. buildMessageInfo
 * serves both the history save and the start-activity intent, so both read the same "msgId",
 * "msgType" and "msgUrl" extras.
 */
package com.selritra.paradise.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.umeng.b.a.b;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.activity.where.DetailOrganizationActivity;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.ItemInfo;
import com.selritra.paradise.model.MessageInfo;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.HistoryStore;
import com.selritra.paradise.util.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ParadisePushIntentService extends UmengBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Any failure while parsing the body or handling the message, such as malformed JSON, ends
		// in the catch below, and no notification is shown for it.
		try {
			final String message = intent.getStringExtra("body");
			final UMessage msg = new UMessage(new JSONObject(message));
			b.d("ParadisePushIntentService", "message=" + message);
			// Category-update messages only raise the flag; they are not shown, saved or tracked.
			if (msg.title.contains("资讯分类有更新")) {
				UserPrefs.setUpdateCategory(context, true);
			} else {
				// Posting returns at once, so the history save and click tracking below can run
				// before the notification is actually shown.
				notifyOnMainThread(context, msg);
				if ("notification".equals(msg.display_type)) {
					saveMessage(context, msg);
				}
				UTrack.getInstance(context).trackMsgClick(msg);
			}
		} catch (Exception e) {
			b.e("ParadisePushIntentService", e.getMessage());
		}
	}

	private void notifyOnMainThread(final Context context, final UMessage msg) {
		// A Handler on getMainLooper() runs showNotification on the main thread, whatever thread
		// onMessage is called on.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showNotification(context, msg);
			}
		});
	}

	/**
	 * 把推送消息插入数据库
	 */
	private void saveMessage(Context context, UMessage msg) {
		// A null result from buildMessageInfo is passed on unchanged; an id of zero or below
		// counts as a failed insert.
		long id = HistoryStore.insertHistory(context, buildMessageInfo(msg));
		if (id <= 0) {
			b.d("ParadisePushIntentService", "插入推送消息到数据库失败");
		}
	}

	/**
	 * 根据推送参数生成MessageInfo
	 */
	private MessageInfo buildMessageInfo(UMessage msg) {
		MessageInfo info = null;
		if (msg != null) {
			info = new MessageInfo();
			try {
				// Integer.parseInt throws on a missing or non-numeric "msgId" or "msgType" extra,
				// and the catch then turns the whole result into null, so callers never receive a
				// half-filled MessageInfo.
				int msgId = Integer.parseInt(msg.extra.get("msgId"));
				int msgType = Integer.parseInt(msg.extra.get("msgType"));
				String msgUrl = msg.extra.get("msgUrl");
				int msgFlag = 0;
				String msgTitle = msg.title;
				String msgContent = msg.text;
				// The push date is the device's current day in yyyy-MM-dd form, not a time taken
				// from the payload.
				String pushDate = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault()).format(new Date());
				info.setMsgId(msgId);
				info.setMsgType(msgType);
				info.setMsgUrl(msgUrl);
				info.setMsgFlag(msgFlag);
				info.setMsgTitle(msgTitle);
				info.setMsgContent(msgContent);
				info.setPushDate(pushDate);
			} catch (Exception e) {
				b.d("ParadisePushIntentService", "推送消息参数不正确  = "+e.getMessage());
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * 在通知栏显示推送消息
	 */
	private void showNotification(Context context, final UMessage msg) {
		// setAutoCancel removes the entry once it is tapped; the tap target comes from
		// buildClickIntent.
		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setAutoCancel(true)
				.setPriority(Integer.MAX_VALUE)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setTicker(msg.ticker)
				.setSmallIcon(R.drawable.logo40)
				.setContentIntent(buildClickIntent(msg))
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every message uses the same fixed id, so each new push replaces the notification still
		// showing instead of adding another.
		nm.notify(0x111, notification);
	}

	private PendingIntent buildClickIntent(UMessage msg) {
		Intent intent = new Intent();
		// With no activity on the stack, the app opens through InitActivity2 carrying the parsed
		// MessageInfo, whatever the message type.
		if (ZXHApplication.getInstance().isActivityStackEmpty()) {
			intent.setClass(this, InitActivity2.class);
			MessageInfo messageInfo = buildMessageInfo(msg);
			if (messageInfo != null) {
				intent.putExtra("MessageInfo", messageInfo);
			}
		} else {
			try {
				int msgType = Integer.parseInt(msg.extra.get("msgType"));
				// Types 1, 2 and 4 pass the raw "msgId" text inside a model object. Type 11 passes
				// it parsed as an int topic id along with the URL. Type 16 opens a web page, and
				// any other type falls back to InitActivity2.
				switch (msgType) {
				case 1: {
					UserInfo user = new UserInfo();
					user.setRealName(msg.extra.get("msgId"));
					intent.putExtra("WhereBasePo.key", user);
					intent.setClass(this, DetailChannelActivity.class);
					break;
				}
				case 2: {
					UserInfo user = new UserInfo();
					user.setRealName(msg.extra.get("msgId"));
					intent.putExtra("WhereBasePo.key", user);
					intent.setClass(this, DetailCourseActivity.class);
					break;
				}
				case 4: {
					ItemInfo item = new ItemInfo();
					item.setName(msg.extra.get("msgId"));
					intent.putExtra("organization.key", item);
					intent.setClass(this, DetailOrganizationActivity.class);
					break;
				}
				case 11:
					int topicID = Integer.parseInt(msg.extra.get("msgId"));
					String url = msg.extra.get("msgUrl");
					intent.putExtra(ClanTopicContentActivity.topicIdExtra, topicID);
					intent.putExtra("htmlInfo", url);
					intent.setClass(this, ClanTopicContentActivity.class);
					break;
				case 16:
					String msgUrl = msg.extra.get("msgUrl");
					// String.valueOf turns a missing "msgUrl" into the text "null", so the index
					// check below never sees a null reference.
					msgUrl = new StringBuilder(String.valueOf(msgUrl)).toString();
					int index = msgUrl.indexOf("?");
					// A URL without a query gets "?fromApp=true" appended, so the substring below
					// always finds a "?". For example, "page" becomes "page?fromApp=true" and its
					// share URL is "page". A URL that already holds a query is kept whole and is
					// cut before its first "?".
					if (index == -1) {
						msgUrl=new StringBuilder(msgUrl).append("?fromApp=true").toString();
					}
					AdInfo info =new AdInfo();
					info.setAdTitle(new StringBuilder(String.valueOf(msg.title)).toString());
					info.setAdMsg(new StringBuilder(String.valueOf(msg.text)).toString());
					info.setAdOtherUrl(msgUrl);
					info.setAdShareUrl(msgUrl.substring(0, msgUrl.indexOf("?")));
					intent.putExtra("info", info);
					intent.putExtra("url", msgUrl);
					intent.putExtra("title", msg.title);
					intent.setClass(this, ShowAdWebActivity.class);
					break;
				default: {
					intent.setClass(this, InitActivity2.class);
					break;
				}
				}
			} catch (Exception e) {
				//如果推送消息过来，参数不对，处理异常
				b.d("ParadisePushIntentService", "推送参数不正确，处理打开动作异常  = "+e.getMessage());
				// Any parse failure in the switch, such as a non-numeric type or topic id, falls
				// back to the start activity.
				intent.setClass(this, InitActivity2.class);
			}
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
		// rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a tap
		// carries this message's data rather than an earlier one's.
		return PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
}
