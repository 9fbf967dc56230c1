/*
 * Drives the me tab's jobs end to end: meTab starts the app on that tab, optionally logging in
 * through the real login screen, and each test then taps through real screens and asserts on what
 * they show or start. call sends extra requests with the session's token to add orders and
 * favourites before a screen reads them, and back pauses and resumes a screen so it reloads after
 * such changes. Screens.next and Screens.settle hand over the screen just started and let pending
 * replies land, and tests call them after taps that open a screen or wait on a reply. The static
 * helpers are package-visible, and MineRulesTest reuses them.
 */
package com.selritra.paradise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.mine.DetailEnrollActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.activity.where.DetailOrganizationActivity;
import com.selritra.paradise.activity.where.RelCommentActivity;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.net.http.HttpManager;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.push.ParadisePushIntentService;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.HistoryStore;
import com.selritra.paradise.util.UserPrefs;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;

/** The me tab's jobs, each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * Applied by JUnit around every test method.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/** Starts the program on the me tab; a user logs in as 豆豆妈 (seed orders: 2 enrolment, 1 done). */
	static Activity meTab(boolean asUser) {
		// Launched twice; only the second launch's activity is kept and used.
		Screens.launch();
		Activity home = Screens.launch();
		// Switches to the me tab and settles so its first load finishes.
		home.findViewById(R.id.mycenter).performClick();
		Screens.settle(home);
		if (asUser) {
			home.findViewById(R.id.mine_center_login_btn).performClick();
			Activity login = Screens.next(home);
			// Logs in with the account whose profile and orders the tests assert on.
			type(login, R.id.et_username, "13800000001");
			type(login, R.id.et_password, "123456");
			login.findViewById(R.id.btn_login).performClick();
			Screens.settle(login);
			// The login screen is left as is; pausing and resuming home makes it show the
			// logged-in profile.
			back(home);
		}
		return home;
	}

	/** One request with the session's token, as another screen sends it; it must succeed. */
	static ApiResponse call(String method, Object... params) {
		// params are name/value pairs: each even index holds a node name and the next index its
		// value, so an odd count throws ArrayIndexOutOfBoundsException; e.g. call("m", "state", 1)
		// adds one node state=1.
		HttpRequest request = new HttpRequest();
		request.setMethod(method);
		for (int i = 0; i < params.length; i += 2) {
			request.addChild(new Node((String) params[i], params[i + 1]));
		}
		// A one-element array so the handler's lambda can store the reply.
		Message[] reply = new Message[1];
		// The callback keeps a copy made with Message.obtain, since the delivered message is
		// recycled after dispatch, and returns true because the copy is never null.
		RequestSender.send(1, request, new Handler(Looper.getMainLooper(), m -> (reply[0] = Message.obtain(m)) != null));
		StandIn.await(() -> reply[0] != null);
		// Code 0 is success; any other code fails the test here.
		assertEquals(0, ((ApiResponse) reply[0].obj).getCode());
		return (ApiResponse) reply[0].obj;
	}

	/** The screen comes to the front again, as when the one it opened closes. */
	static void back(Activity screen) {
		// Pause comes before resume, in the framework's order; settle then lets requests made on
		// resume finish.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
		Screens.settle(screen);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The list of the fragment added index-th to a tabbed screen's content. */
	static ListView list(Activity screen, int index, int id) {
		// getRefreshableView unwraps the ListView inside the pull-to-refresh widget, so the
		// helpers below can use ListView's own positions.
		View page = ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(index);
		return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
	}

	/** The row view of an item, past the list's headers. */
	static View row(ListView list, int item) {
		// getChildAt counts visible rows including headers; e.g. with one header and the top row
		// visible, item 1 is child 2.
		return list.getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	static Activity orders(Activity home) {
		// A guest is sent to login instead, as MineRulesTest shows, so this needs meTab(true).
		home.findViewById(R.id.mbtn_order).performClick();
		Activity orders = Screens.next(home);
		Screens.settle(orders);
		return orders;
	}

	/** Opens the reservation list's item-th order (newest first). */
	static Activity order(Activity orders, int item) {
		// The position is item plus one for the list's header row; e.g. item 0 is clicked at
		// position 1 with id 0.
		list(orders, 0, R.id.listView_reserva).performItemClick(null, item + 1, item);
		return Screens.next(orders);
	}

	static int state(Activity orders, int item) {
		// Same header offset; getType is the state code the tests compare, e.g. 4 after a cancel,
		// 7 after a scan and 6 after a review.
		return ((OrganInfo) list(orders, 0, R.id.listView_reserva).getItemAtPosition(item + 1)).getType();
	}

	/** Taps the confirmed order's scan button; the camera stand-in reads the text and hands it back. */
	static void scan(Activity detail, String text) {
		detail.findViewById(R.id.btn_cancel).performClick();
		// The started capture intent is kept so the camera's result can be routed back to this
		// request.
		Intent request = shadowOf(detail).getNextStartedActivity();
		// The text is set only while the camera screen is created and is cleared right after, so
		// it cannot reach later scans or tests.
		System.setProperty("paradise.scan.text", text);
		Activity camera = Screens.open(request);
		System.clearProperty("paradise.scan.text");
		// Delivers the camera's result code and intent to the detail screen, as onActivityResult
		// would receive them.
		shadowOf(detail).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Screens.settle(detail);
	}

	/** A message from Umeng's servers: the push stand-in hands its JSON body to the app's service. */
	static void push(String title, int type, int id, String url) {
		Application app = RuntimeEnvironment.getApplication();
		// id, type and url all travel as strings inside extra, next to the title and a fixed text
		// in body.
		PushAgent.getInstance(app).receive("{\"display_type\":\"notification\",\"body\":{\"title\":\"" + title
				+ "\",\"text\":\"详情\"},\"extra\":{\"msgId\":\"" + id + "\",\"msgType\":\"" + type + "\",\"msgUrl\":\"" + url + "\"}}");
		// The agent's last started service intent is the one carrying this message.
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The IntentService is built and run synchronously on this thread; idling the main looper
		// then runs what it posted.
		Robolectric.buildIntentService(ParadisePushIntentService.class, started.get(started.size() - 1)).create().handleIntent();
		ShadowLooper.idleMainLooper();
	}

	static String title(Context context) {
		NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the title from the notification the app posted with id 0x111.
		return shadowOf(notices).getNotification(0x111).extras.getString("android.title");
	}

	@Test
	public void meTabCountsOrdersAndFavouritesAndUploadsTheBackground() throws IOException {
		Activity home = meTab(true);
		assertEquals("豆豆妈", text(home, R.id.user_name));
		// One more reservation and one favourite are added from outside the screen; back makes
		// home fetch its badges again, which then read 3 and 1.
		call("channel_order", "channel_id", 2, "object_type", 1, "parent_name", "豆豆妈", "acc_nbr", "13800000001", "state", 1);
		call("collect_modify", "table_type", 2, "object_type", 1, "object_id", 2, "state", 1);
		back(home);
		assertEquals("3", ((TextView) home.findViewById(R.id.mbtn_order).findViewById(R.id.txt_tip_info)).getText());
		assertEquals("1", ((TextView) home.findViewById(R.id.mbtn_favorite).findViewById(R.id.txt_tip_info)).getText());
		home.findViewById(R.id.iv_mbackground).performClick();
		// The first entry of the chooser dialog starts a picking screen, whose result is sent back
		// below.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		File picture = new File(home.getCacheDir(), "bg.png");
		// A real 40 by 20 PNG is written so the returned Uri points at a file that decodes.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// -1 is Activity.RESULT_OK.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(picture)));
		Screens.settle(home);
		assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
		// The stored path starts with /images/bg/, not with the cache file's path.
		assertTrue(UserPrefs.getBackgroundPath(home).startsWith("/images/bg/"));
	}

	@Test
	public void reservationCancelledWithReasonAndMessage() {
		Activity home = meTab(true);
		call("channel_order", "channel_id", 2, "object_type", 1, "parent_name", "豆豆妈", "acc_nbr", "13800000001", "state", 1);
		Activity orders = orders(home);
		Activity detail = order(orders, 0);
		// The order just added is the newest, so it sits at item 0 and is still pending.
		assertEquals("确认中", text(detail, R.id.txt_state));
		detail.findViewById(R.id.btn_cancel).performClick();
		Activity cancel = Screens.next(detail);
		Screens.settle(cancel);
		// Confirm stays disabled until a reason is ticked.
		assertFalse(cancel.findViewById(R.id.btn_confirm).isEnabled());
		GridView reasons = (GridView) cancel.findViewById(R.id.gridView_cancle);
		((CompoundButton) reasons.getChildAt(3).findViewById(R.id.cb_reason)).setChecked(true);
		type(cancel, R.id.edit_message, "临时出差");
		cancel.findViewById(R.id.btn_confirm).performClick();
		// The screen finishes only once the cancel request's reply arrives, so the test waits on
		// it.
		StandIn.await(cancel::isFinishing);
		back(orders);
		// 4 is the cancelled state.
		assertEquals(4, state(orders, 0));
	}

	@Test
	public void signedInByScanThenCommented() {
		Activity orders = orders(meTab(true));
		Activity detail = order(orders, 0);
		// With no order added, item 0 is a seed order whose button already offers a scan.
		assertEquals("扫码", text(detail, R.id.btn_cancel));
		scan(detail, "http://app.example/sign?channel_id=1");
		// Channel 1 is not this order's channel, so it is refused and the detail stays open.
		assertEquals("请扫描对应门店的签到二维码", ShadowToast.getTextOfLatestToast());
		scan(detail, "http://app.example/sign?channel_id=4");
		assertEquals("扫码上门成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		back(orders);
		// 7 is the state after a scan sign-in; the same button now opens the review screen.
		assertEquals(7, state(orders, 0));
		order(orders, 0).findViewById(R.id.btn_cancel).performClick();
		ShadowChoreographer.setPaused(true); // the review screen lays itself out again on every frame
		Activity comment = Screens.next(orders);
		Screens.settle(comment);
		((RatingBar) comment.findViewById(R.id.totalScore)).setRating(4);
		type(comment, R.id.ext_content, "老师很耐心");
		comment.findViewById(R.id.btn_submit).performClick();
		Screens.settle(comment);
		assertTrue(comment.isFinishing());
		back(orders);
		assertEquals(6, state(orders, 0));
	}

	@Test
	public void enrolmentListedAndDeleted() {
		Activity home = meTab(true);
		// object_type 2 with an object_id makes this an enrolment, so it appears on the second tab
		// and not on the reservation list.
		call("channel_order", "channel_id", 1, "object_type", 2, "object_id", 101, "parent_name", "豆豆妈", "acc_nbr", "13800000001", "state", 1);
		Activity orders = orders(home);
		// The enrolment tab's fragment is the second one added to content, hence index 1 below.
		orders.findViewById(R.id.btn_enroll).performClick();
		Screens.settle(orders);
		ListView enrolments = list(orders, 1, R.id.listView_reserva);
		assertEquals("预约上门", ((TextView) row(enrolments, 1).findViewById(R.id.txt_state)).getText());
		// Delete mode shows a delete button on each row.
		orders.findViewById(R.id.imgbtn_delete).performClick();
		Screens.settle(orders);
		row(enrolments, 0).findViewById(R.id.imgbtn_del).performClick();
		row(enrolments, 1).findViewById(R.id.imgbtn_del).performClick(); // before the first reply
		Screens.settle(orders);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// getCount includes the header row, so zero orders remain.
		assertEquals(0, enrolments.getAdapter().getCount() - 1);
		// The server's list agrees: no state-1 enrolment is left.
		assertEquals(0, call("class_order_list", "state", 1).getNodesByPath("class_order").size());
	}

	@Test
	public void aFinishedEnrolmentOpensItsReview() {
		// A hand-built order in state 3, passed as the extra the detail screen reads.
		ParentNode order = new ParentNode("class_order");
		order.addChild(new Node("order_id", "2"));
		order.addChild(new Node("state", "3"));
		Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DetailEnrollActivity.class).putExtra("ParGrouped", order));
		detail.findViewById(R.id.btn_comment).performClick();
		Intent review = shadowOf(detail).getNextStartedActivity();
		assertEquals(RelCommentActivity.class.getName(), review.getComponent().getClassName());
		// The review is for an enrolment: objectType 2, with the order_id as a string.
		assertEquals(2, review.getIntExtra("objectType", 0));
		assertEquals("2", review.getStringExtra("objectId"));
	}

	@Test
	public void favouritesListedAndOpenedAndAnEmptyOneOffersTheForum() {
		Activity home = meTab(true);
		// Favourite types 1, 2 and 4 belong to the first three tabs; the fourth tab, topics, gets
		// no favourite.
		int[] types = { 1, 2, 4 }, tabs = { R.id.btn_channel, R.id.btn_course, R.id.btn_org, R.id.btn_topic };
		Class<?>[] details = { DetailChannelActivity.class, DetailCourseActivity.class, DetailOrganizationActivity.class };
		for (int type : types) {
			// state 1 adds object 3 as a favourite of each type.
			call("collect_modify", "table_type", 2, "object_type", type, "object_id", 3, "state", 1);
		}
		home.findViewById(R.id.mbtn_favorite).performClick();
		Activity collect = Screens.next(home);
		for (int i = 0; i < tabs.length; i++) {
			collect.findViewById(tabs[i]).performClick();
			Screens.settle(collect);
			// Each tab's page is the child added at the same index, as the tabs are tapped in
			// order.
			View page = ((ViewGroup) collect.findViewById(R.id.content)).getChildAt(i);
			if (i < types.length) {
				// The first row opens the detail screen of its type.
				row(list(collect, i, R.id.listView_collect), 0).performClick();
				assertEquals(details[i].getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
			} else {
				// Tapping the empty topic page's message starts a screen with tab 1.
				page.findViewById(R.id.txt_null).performClick();
				assertEquals(1, shadowOf(collect).getNextStartedActivity().getIntExtra("tab", 0));
			}
		}
	}

	@Test
	public void historySelectedAndDeleted() {
		// History works for a guest.
		Activity home = meTab(false);
		for (String id : new String[] { "1", "3" }) {
			HistoryRecord record = new HistoryRecord();
			record.setObjId(id);
			record.setName("网点" + id);
			// Both records go under module 2, the one loadHistory reads below.
			record.setModularId(2);
			HistoryManager.saveHistory(home, record);
		}
		home.findViewById(R.id.mbtn_history).performClick();
		Activity history = Screens.next(home);
		Screens.settle(history);
		history.findViewById(R.id.btn_edit).performClick();
		// In edit mode the first row is selected, then deleted, leaving one record.
		row((ListView) history.findViewById(R.id.lvw_history), 0).performClick();
		history.findViewById(R.id.btn_del).performClick();
		assertEquals(1, HistoryManager.loadHistory(home, 2).size());
	}

	@Test
	public void followsListed() {
		Activity home = meTab(true);
		home.findViewById(R.id.wo_regard_ll).performClick();
		Activity follows = Screens.next(home);
		Screens.settle(follows);
		ListView list = follows.findViewById(R.id.lvw_follow);
		// Headers and footers are subtracted so only the two follows count; the rows come in the
		// order asserted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("乐乐爸", ((TextView) row(list, 0).findViewById(R.id.txt_name)).getText());
		assertEquals("教育观察员", ((TextView) row(list, 1).findViewById(R.id.txt_name)).getText());
	}

	@Test
	public void theAskPageAsksAGuestToLogInAndTheUserForAQuestion() {
		// A guest and a logged-in user are served different pages for the same tap.
		assertTrue(askPage(meTab(false)).contains("请登录后提问"));
		assertTrue(askPage(meTab(true)).contains("豆豆妈，请写下您的问题"));
	}

	/** The page that the home tab's 我要提问 opens, as the server answers it. */
	private static String askPage(Activity main) {
		main.findViewById(R.id.home).performClick();
		Screens.settle(main);
		main.findViewById(R.id.tv_i_ask_question_layout).performClick();
		Activity page = Screens.next(main);
		String[] html = new String[1];
		// Robolectric's WebView only records the URL it was asked to load, so the same URL is
		// fetched through HttpManager and the HTML comes back as msg.obj.
		HttpManager.getInstance().fetchHtml(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl(),
				new Handler(Looper.getMainLooper(), msg -> (html[0] = (String) msg.obj) != null), false);
		StandIn.await(() -> html[0] != null);
		return html[0];
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		Activity home = meTab(true);
		home.findViewById(R.id.btn_setting).performClick();
		Activity settings = Screens.next(home);
		settings.findViewById(R.id.btn_exit).performClick();
		// -2 is the negative button: it keeps the user logged in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-2).performClick();
		assertTrue(UserPrefs.isLoggedIn(settings));
		settings.findViewById(R.id.btn_exit).performClick();
		// -1 is the positive button: logging out opens the login screen and leaves the stored
		// token as an empty string.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		assertEquals(MineLoginActivity.class.getName(), Screens.settle(settings).getComponent().getClassName());
		assertEquals("", UserPrefs.getTokenId(settings));
		assertFalse(UserPrefs.isLoggedIn(settings));
	}

	@Test
	public void pushMessageStoredListedAndOpened() {
		Activity home = meTab(false);
		home.findViewById(R.id.btn_message).performClick();
		Activity inbox = Screens.next(home);
		// Opening an empty inbox shows this toast.
		assertEquals("亲，还没有消息呢", ShadowToast.getTextOfLatestToast());
		// A type 1 push with no url posts a notification under its title.
		push("启航英语春季班开始报名", 1, 2, "");
		assertEquals("启航英语春季班开始报名", title(home));
		// The inbox reloads on resume and now lists the stored message.
		back(inbox);
		ListView list = (ListView) inbox.findViewById(R.id.msgList);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		// Type 1 opens a channel detail.
		assertEquals(DetailChannelActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
		// Opening the message sets its flag to 1 in HistoryStore.
		assertEquals(1, HistoryStore.getAllHistory(inbox).get(0).getMsgFlag());
	}

	/** Taps the settings' share row, then the way-th target of its dialog. */
	static void share(Activity settings, int way) {
		settings.findViewById(R.id.shareapp_btn).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_dialog_list)).performItemClick(null, way, way);
		// Runs what the share posted to the main thread before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appSharedEachWay() {
		// These recording lists are static, so they keep entries from earlier tests unless
		// cleared.
		WXAPIFactory.sent.clear();
		Tencent.shared.clear();
		StatusesAPI.posted.clear();
		WeiboShareSDK.sent.clear();
		Activity home = meTab(true);
		home.findViewById(R.id.btn_setting).performClick();
		Activity settings = Screens.next(home);
		share(settings, 0);
		share(settings, 1);
		// Ways 0 and 1 both send through WXAPIFactory; the second request, at index 1, targets the
		// timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sent.get(1)).scene);
		share(settings, 2);
		share(settings, 3);
		// Ways 2 and 3 share through Tencent; the second share's bundle has to set to qzone.
		assertEquals("qzone", Tencent.shared.get(1).getString("to"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		System.setProperty("paradise.weibo.uid", "5001"); // the Weibo sign-in stand-in's account
		System.setProperty("paradise.weibo.token", "wb-token");
		// With no Weibo client installed, way 4 signs in and posts through StatusesAPI with the
		// signed-in token.
		share(settings, 4);
		System.clearProperty("paradise.weibo.uid");
		System.clearProperty("paradise.weibo.token");
		assertEquals("wb-token", StatusesAPI.posted.get(0).getString("token"));
		share(settings, 5);
		// Way 5 starts an SMS with the app's share link in its body.
		assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("sms_body").contains("http://share.example/app"));
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(settings.getPackageManager()).installPackage(weibo);
		// Once a package named com.sina.weibo is installed, way 4 opens a screen that sends
		// through WeiboShareSDK instead.
		share(settings, 4);
		Activity client = Screens.next(settings);
		assertEquals(1, WeiboShareSDK.sent.size());
		// Handing the screen the intent it started, as the client's reply, finishes it.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(client, shadowOf(client).getNextStartedActivity());
		assertTrue(client.isFinishing());
	}
}
