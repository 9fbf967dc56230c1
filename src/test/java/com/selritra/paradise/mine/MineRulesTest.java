/*
 * Checks the rules behind the me tab's screens by opening them with hand-built extras instead of
 * through the order lists: which bottom buttons reservation and enrolment details show in each
 * state and what they start, how a scanned text is matched to the order's channel, which screen
 * each push type routes to and when the category flag is set and cleared, and what a guest is
 * offered. It reuses MineJobsTest's helpers for text, scan, push, title, back and meTab.
 */
package com.selritra.paradise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.mine.CancelOrderActivity;
import com.selritra.paradise.activity.mine.DetailEnrollActivity;
import com.selritra.paradise.activity.mine.DetailReservaActivity2;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.activity.msg.MessagePageActivity;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.activity.where.DetailOrganizationActivity;
import com.selritra.paradise.activity.where.RelCommentActivity;
import com.selritra.paradise.model.MessageInfo;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.model.PhotoInfo;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.zxing.CaptureActivity;

/** The rules the me tab's jobs rest on: order buttons by state, the scan's check, push routing, guests. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** A reservation's detail at channel 4 in the given state, as the order list opens it. */
	static Activity reservation(int state) {
		OrganInfo order = new OrganInfo();
		// type holds the order's state, and status holds the channel the scan is checked against.
		order.setType(state);
		order.setStatus(4);
		order.setName("YY201503120009");
		order.setEndTime("2015-03-12 21:00:00");
		order.setPhotos(new ArrayList<PhotoInfo>());
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), DetailReservaActivity2.class).putExtra("ReservaInfo", order));
	}

	static String next(Activity from) {
		// Class name of the next screen the given one started; it throws if none was started.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void orderDetailsOfferWhatTheStateAllows() {
		String[] labels = { "取消预约", "扫码", "评价" };
		Class<?>[] opens = { CancelOrderActivity.class, CaptureActivity.class, RelCommentActivity.class };
		// States 1 to 3 show, in turn, cancel, scan and review, and the button starts the matching
		// screen.
		for (int state = 1; state <= 3; state++) {
			Activity detail = reservation(state);
			assertEquals(labels[state - 1], MineJobsTest.text(detail, R.id.btn_cancel));
			detail.findViewById(R.id.btn_cancel).performClick();
			assertEquals(opens[state - 1].getName(), next(detail));
		}
		// State 7 hides the whole bottom bar, while state 4 shows the cancel section.
		assertEquals(View.GONE, reservation(7).findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.VISIBLE, reservation(4).findViewById(R.id.ll_cancel).getVisibility());
		int[] buttons = { R.id.btn_update, R.id.btn_cancel, R.id.btn_comment, R.id.txt_cancel_cause };
		// Each rule is the state digit, a colon, then one digit per entry of buttons, 1 for
		// visible; e.g. 3:0010 means only btn_comment shows in state 3.
		String[] shown = { "2:1100", "3:0010", "4:0001", "6:0000" };
		for (String rule : shown) {
			ParentNode order = new ParentNode("class_order");
			order.addChild(new Node("order_id", 7));
			// charAt(0) - '0' turns the digit character into the state number.
			order.addChild(new Node("state", rule.charAt(0) - '0'));
			order.addChild(new Node("cancel_rem", "时间冲突"));
			Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DetailEnrollActivity.class).putExtra("ParGrouped", order));
			// The string is rebuilt from the rule's first two characters plus what is shown, so a
			// failure prints which button differs.
			String visible = rule.substring(0, 2);
			for (int id : buttons) {
				visible += detail.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			assertEquals(rule, visible);
		}
	}

	@Test
	public void scanMustNameTheOrdersChannelAfterTheFirstEquals() {
		// Each text is refused: 44 only begins with 4, the value after = is empty, the part after
		// the first = is b=4, and the last scan is empty.
		for (String text : new String[] { "sign?channel_id=44", "sign?channel_id=", "a=b=4", "" }) {
			Activity detail = reservation(2);
			// Reset so a toast from an earlier pass is not counted.
			ShadowToast.reset();
			MineJobsTest.scan(detail, text);
			// The scanned text labels the failing case; an empty scan shows no toast at all.
			assertEquals(text, text.isEmpty() ? null : "请扫描对应门店的签到二维码", ShadowToast.getTextOfLatestToast());
			// A refused scan leaves the detail open.
			assertFalse(detail.isFinishing());
		}
	}

	@Test
	public void pushOpensItsTargetByType() {
		Activity inbox = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MessagePageActivity.class));
		NotificationManager notices = (NotificationManager) inbox.getSystemService(Context.NOTIFICATION_SERVICE);
		// Kept in ascending order, as Arrays.binarySearch below requires.
		int[] types = { 1, 2, 4, 11, 16 };
		Class<?>[] targets = { DetailChannelActivity.class, DetailCourseActivity.class, DetailOrganizationActivity.class,
				ClanTopicContentActivity.class, ShowAdWebActivity.class };
		for (int i = 0; i < types.length; i++) {
			MineJobsTest.push("消息" + i, types[i], 3 + i, "http://app.example/pages/talk/3.html");
			// The notification's PendingIntent records the intent it will start, which names the
			// target screen.
			Intent click = shadowOf(shadowOf(notices).getNotification(0x111).contentIntent).getSavedIntent();
			assertEquals(targets[i].getName(), click.getComponent().getClassName());
		}
		// This push sets the category flag; the title check and the count below show that it
		// neither replaces the last notification nor joins the inbox.
		MineJobsTest.push("资讯分类有更新", 1, 9, "");
		assertTrue(UserPrefs.isUpdateCategory(inbox));
		assertEquals("消息4", MineJobsTest.title(inbox));
		MineJobsTest.back(inbox);
		ListView list = (ListView) inbox.findViewById(R.id.msgList);
		assertEquals(5, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			int type = ((MessageInfo) list.getItemAtPosition(i)).getMsgType();
			list.performItemClick(null, i, i);
			Intent opened = shadowOf(inbox).getNextStartedActivity();
			// binarySearch maps the item's type back to its index in types, and so to its target.
			assertEquals(targets[Arrays.binarySearch(types, type)].getName(), opened.getComponent().getClassName());
			// Type 16 opens its url with ?fromApp=true appended.
			assertTrue(type != 16 || opened.getStringExtra("url").endsWith("3.html?fromApp=true"));
		}
		Screens.launch();
		Activity home = Screens.launch();
		// Opening that tab clears the flag again.
		home.findViewById(R.id.paradise).performClick();
		Screens.settle(home);
		assertFalse(UserPrefs.isUpdateCategory(home));
	}

	@Test
	public void guestIsSentToLoginAndSeesNoAccountRows() {
		Activity home = MineJobsTest.meTab(false);
		assertEquals("游客", MineJobsTest.text(home, R.id.user_name));
		// A guest is shown the login and register block.
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_register_wrap).getVisibility());
		for (int id : new int[] { R.id.mbtn_order, R.id.mbtn_favorite }) {
			home.findViewById(id).performClick();
			// Orders and favourites send a guest to login.
			assertEquals(MineLoginActivity.class.getName(), next(home));
		}
		home.findViewById(R.id.btn_setting).performClick();
		Activity settings = Screens.next(home);
		// Settings hide the exit button and the bound-account rows for a guest.
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.btn_exit).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.ll_bind_layout).getVisibility());
		settings.findViewById(R.id.update_btn).performClick();
		Screens.settle(settings);
		// The update check ends in this toast.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.remark_btn).performClick();
		// Rating opens the market page of the app's own package.
		assertEquals("market://details?id=com.selritra.paradise", shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
