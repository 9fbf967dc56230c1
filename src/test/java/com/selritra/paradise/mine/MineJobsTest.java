package com.selritra.paradise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.activity.where.DetailOrganizationActivity;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.push.ParadisePushIntentService;
import com.selritra.paradise.service.AppService;
import com.selritra.paradise.util.HistoryStore;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.UserPrefs;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;

/** The me tab's jobs, each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** Robolectric binds no service by itself: the app's request service is handed over here. */
	@Before
	public void bindRequestService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
				Robolectric.setupService(AppService.class).onBind(null));
	}

	/** Starts the program, opens the me tab and, for a user, logs in as 豆豆妈 (two seed orders). */
	static Activity meTab(boolean asUser) {
		Screens.launch();
		Activity home = Screens.launch();
		home.findViewById(R.id.mycenter).performClick();
		Screens.settle(home);
		if (asUser) {
			home.findViewById(R.id.mine_center_login_btn).performClick();
			Activity login = Screens.next(home);
			((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
			((EditText) login.findViewById(R.id.et_password)).setText("123456");
			login.findViewById(R.id.btn_login).performClick();
			Screens.settle(login);
			back(home);
		}
		return home;
	}

	/** Sends one request with the session's token, as another screen would, and expects code 0. */
	static ApiResponse call(String method, Object... params) {
		HttpRequest request = new HttpRequest();
		request.setMethod(method);
		for (int i = 0; i < params.length; i += 2) {
			request.addChild(new Node((String) params[i], params[i + 1]));
		}
		Message[] reply = new Message[1];
		RequestSender.send(1, request, new Handler(Looper.getMainLooper(), m -> (reply[0] = Message.obtain(m)) != null));
		StandIn.await(() -> reply[0] != null);
		ApiResponse response = (ApiResponse) reply[0].obj;
		assertEquals(response.getMessage(), 0, response.getCode());
		return response;
	}

	/** The screen comes back to the front, as after the one it opened closes. */
	static void back(Activity screen) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
		Screens.settle(screen);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsCountsAfterReservationAndFavourite() {
		Activity home = meTab(true);
		assertEquals("豆豆妈", text(home, R.id.user_name));
		call("channel_order", "channel_id", 2, "object_type", 1, "parent_name", "豆豆妈", "acc_nbr", "13800000001", "state", 1);
		call("collect_modify", "table_type", 2, "object_type", 1, "object_id", 2, "state", 1);
		back(home);
		assertEquals("3", ((TextView) home.findViewById(R.id.mbtn_order).findViewById(R.id.txt_tip_info)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.mbtn_favorite).findViewById(R.id.txt_tip_info)).getText().toString());
	}

	/** Opens my orders from the me tab; a reservation list row's position counts the list's header. */
	static Activity orders(Activity home) {
		home.findViewById(R.id.mbtn_order).performClick();
		Activity orders = Screens.next(home);
		Screens.settle(orders);
		return orders;
	}

	static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	@Test
	public void reservationCancelledWithReasonAndMessage() {
		Activity home = meTab(true);
		call("channel_order", "channel_id", 2, "object_type", 1, "parent_name", "豆豆妈", "acc_nbr", "13800000001", "state", 1);
		Activity orders = orders(home);
		list(orders, R.id.listView_reserva).performItemClick(null, 1, 0);
		Activity detail = Screens.next(orders);
		assertEquals("确认中", text(detail, R.id.txt_state));
		detail.findViewById(R.id.btn_cancel).performClick();
		Activity cancel = Screens.next(detail);
		Screens.settle(cancel);
		Button confirm = (Button) cancel.findViewById(R.id.btn_confirm);
		assertFalse(confirm.isEnabled());
		GridView reasons = (GridView) cancel.findViewById(R.id.gridView_cancle);
		assertEquals(4, reasons.getCount());
		((CheckBox) reasons.getChildAt(3).findViewById(R.id.cb_reason)).setChecked(true);
		((EditText) cancel.findViewById(R.id.edit_message)).setText("临时出差");
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		StandIn.await(cancel::isFinishing);
		back(orders);
		assertEquals(4, ((OrganInfo) list(orders, R.id.listView_reserva).getItemAtPosition(1)).getType());
	}

	/** Scans at the confirmed order's channel with the camera stand-in and hands the scan back. */
	static void scan(Activity detail, String text) {
		detail.findViewById(R.id.btn_cancel).performClick();
		Intent request = shadowOf(detail).getNextStartedActivity();
		System.setProperty("paradise.scan.text", text);
		Activity camera = Screens.open(request);
		System.clearProperty("paradise.scan.text");
		shadowOf(detail).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Screens.settle(detail);
	}

	@Test
	public void scanSignInAtTheOrdersChannel() {
		Activity orders = orders(meTab(true));
		list(orders, R.id.listView_reserva).performItemClick(null, 1, 0);
		Activity detail = Screens.next(orders);
		assertEquals("扫码", text(detail, R.id.btn_cancel));
		scan(detail, "http://app.example/sign?channel_id=1");
		assertEquals("请扫描对应门店的签到二维码", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		scan(detail, "http://app.example/sign?channel_id=4");
		assertEquals("扫码上门成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		back(orders);
		assertEquals(7, ((OrganInfo) list(orders, R.id.listView_reserva).getItemAtPosition(1)).getType());
	}

	/** The list of the fragment added index-th to a tabbed screen's content. */
	static ListView tabList(Activity screen, int index, int id) {
		return ((PullToRefreshListView) ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(index).findViewById(id))
				.getRefreshableView();
	}

	/** The row view of an item, past the list's header views. */
	static View row(ListView list, int item) {
		return list.getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	@Test
	public void enrolmentListedAndDeleted() {
		Activity orders = orders(meTab(true));
		orders.findViewById(R.id.btn_enroll).performClick();
		Screens.settle(orders);
		ListView enrolments = tabList(orders, 1, R.id.listView_reserva);
		assertEquals(1, enrolments.getAdapter().getCount() - 1);
		assertEquals("预约上门", ((TextView) row(enrolments, 0).findViewById(R.id.txt_state)).getText().toString());
		orders.findViewById(R.id.imgbtn_delete).performClick();
		Screens.settle(orders);
		row(enrolments, 0).findViewById(R.id.imgbtn_del).performClick();
		Screens.settle(orders);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, enrolments.getAdapter().getCount() - 1);
		assertEquals(0, call("class_order_list", "state", 1).getNodesByPath("class_order").size());
	}

	@Test
	public void favouritesListedAndOpened() {
		Activity home = meTab(true);
		int[][] marks = { { 1, 1 }, { 2, 3 }, { 4, 2 }, { 7, 1 } };
		for (int[] mark : marks) {
			call("collect_modify", "table_type", 2, "object_type", mark[0], "object_id", mark[1], "state", 1);
		}
		home.findViewById(R.id.mbtn_favorite).performClick();
		Activity collect = Screens.next(home);
		int[] tabs = { R.id.btn_channel, R.id.btn_course, R.id.btn_org, R.id.btn_topic };
		Class<?>[] details = { DetailChannelActivity.class, DetailCourseActivity.class, DetailOrganizationActivity.class,
				ClanTopicContentActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			collect.findViewById(tabs[i]).performClick();
			Screens.settle(collect);
			ListView list = tabList(collect, i, R.id.listView_collect);
			assertEquals(1, list.getAdapter().getCount() - 1);
			row(list, 0).performClick();
			assertEquals(details[i].getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void historySelectedAndDeleted() {
		Activity home = meTab(false);
		for (String name : new String[] { "启航英语(体育西校区)", "小荷美术工作室" }) {
			HistoryRecord record = new HistoryRecord();
			record.setObjId(name.length() + "");
			record.setName(name);
			record.setModularId(2);
			HistoryManager.saveHistory(home, record);
		}
		home.findViewById(R.id.mbtn_history).performClick();
		Activity history = Screens.next(home);
		Screens.settle(history);
		history.findViewById(R.id.btn_edit).performClick();
		ListView list = (ListView) history.findViewById(R.id.lvw_history);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		row(list, 0).performClick();
		history.findViewById(R.id.btn_del).performClick();
		Screens.settle(history);
		assertEquals(1, HistoryManager.loadHistory(home, 2).size());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void followsListed() {
		Activity home = meTab(true);
		home.findViewById(R.id.wo_regard_ll).performClick();
		Activity follows = Screens.next(home);
		Screens.settle(follows);
		ListView list = (ListView) follows.findViewById(R.id.lvw_follow);
		assertEquals("乐乐爸", ((TextView) row(list, 0).findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		Activity home = meTab(true);
		home.findViewById(R.id.btn_setting).performClick();
		Activity settings = Screens.next(home);
		settings.findViewById(R.id.btn_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(UserPrefs.isLoggedIn(settings));
		settings.findViewById(R.id.btn_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = Screens.settle(settings);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", UserPrefs.getTokenId(settings));
		assertEquals(MineLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A push message from Umeng's servers: the push stand-in hands it to the app's push service. */
	static void push(String title, int type, int id, String url) {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent.getInstance(app).receive("{\"display_type\":\"notification\",\"body\":{\"ticker\":\"" + title
				+ "\",\"title\":\"" + title + "\",\"text\":\"详情请点击\"},\"extra\":{\"msgId\":\"" + id
				+ "\",\"msgType\":\"" + type + "\",\"msgUrl\":\"" + url + "\"}}");
		List<Intent> started = shadowOf(app).getAllStartedServices();
		Robolectric.buildIntentService(ParadisePushIntentService.class, started.get(started.size() - 1)).create().handleIntent();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pushMessageStoredListedAndOpened() {
		Activity home = meTab(false);
		home.findViewById(R.id.btn_message).performClick();
		Activity inbox = Screens.next(home);
		assertEquals("亲，还没有消息呢", ShadowToast.getTextOfLatestToast());
		push("启航英语春季班开始报名", 1, 2, "");
		NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("启航英语春季班开始报名",
				shadowOf(notices).getNotification(0x111).extras.getString(Notification.EXTRA_TITLE));
		back(inbox);
		ListView list = (ListView) inbox.findViewById(R.id.msgList);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(inbox).getNextStartedActivity();
		assertEquals(DetailChannelActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((UserInfo) detail.getSerializableExtra("WhereBasePo.key")).getRealName());
		assertEquals(1, HistoryStore.getAllHistory(inbox).get(0).getMsgFlag());
	}

	/** Taps the settings' share row and the dialog's way-th target. */
	static void share(Activity settings, int way) {
		settings.findViewById(R.id.shareapp_btn).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_dialog_list)).performItemClick(null, way, way);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appSharedEachWay() {
		WXAPIFactory.sent.clear();
		Tencent.shared.clear();
		StatusesAPI.posted.clear();
		WeiboShareSDK.sent.clear();
		Activity home = meTab(true);
		home.findViewById(R.id.btn_setting).performClick();
		Activity settings = Screens.next(home);
		share(settings, 0);
		share(settings, 1);
		assertEquals(2, WXAPIFactory.sent.size());
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sent.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("http://share.example/app", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		share(settings, 2);
		share(settings, 3);
		assertEquals("qzone", Tencent.shared.get(1).getString("to"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		System.setProperty("paradise.weibo.uid", "5001");
		System.setProperty("paradise.weibo.token", "wb-token");
		share(settings, 4);
		System.clearProperty("paradise.weibo.uid");
		System.clearProperty("paradise.weibo.token");
		ShadowLooper.idleMainLooper();
		assertEquals("wb-token", StatusesAPI.posted.get(0).getString("token"));
		share(settings, 5);
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").contains("http://share.example/app"));
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(settings.getPackageManager()).installPackage(weibo);
		share(settings, 4);
		Activity client = Screens.next(settings);
		assertEquals(1, WeiboShareSDK.sent.size());
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(client, shadowOf(client).getNextStartedActivity());
		assertTrue(client.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishedOrderCommented() {
		Activity orders = orders(meTab(true));
		list(orders, R.id.listView_reserva).performItemClick(null, 2, 1);
		Activity detail = Screens.next(orders);
		assertEquals("评价", text(detail, R.id.btn_cancel));
		detail.findViewById(R.id.btn_cancel).performClick();
		ShadowChoreographer.setPaused(true); // the review screen re-lays itself out on every frame
		Activity comment = Screens.next(detail);
		Screens.settle(comment);
		((RatingBar) comment.findViewById(R.id.totalScore)).setRating(4);
		((EditText) comment.findViewById(R.id.ext_content)).setText("老师很耐心");
		comment.findViewById(R.id.btn_submit).performClick();
		Screens.settle(comment);
		assertTrue(comment.isFinishing());
		back(orders);
		assertEquals(6, ((OrganInfo) list(orders, R.id.listView_reserva).getItemAtPosition(2)).getType());
	}
}
