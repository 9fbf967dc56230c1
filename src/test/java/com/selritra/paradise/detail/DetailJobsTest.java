/*
 * Drives the app's detail screens (channel, organisation, course, school) and their favourite,
 * phone, map, review, reservation, enrolment, contribution and error-report forms, each started
 * from the home screen's tabs under Robolectric against the StandIn server. click performs a click
 * and returns the activity it started, through Screens.next, while settled lets posted work and
 * replies run. home, channel, course, school and review build on these two, so each test reaches
 * its screen in one expression. Text checks walk the whole view tree (views, shows). toast(text)
 * waits for a matching toast and then clears the toast record, so the next wait cannot match an
 * old toast.
 */
package com.selritra.paradise.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.common.WebViewActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.activity.where.ChannelSceneActivity;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.activity.where.ReservationActivity;
import com.selritra.paradise.activity.where.map.MapGeoCoderActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.util.HistoryManager;

/** The detail screens' jobs and form rules, each started where a user starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void channelDetailShowsItsInfoReviewsCoursesAndEvents() {
		// A guest's view of the channel, so the detail shows only what the server gives everyone.
		DetailChannelActivity detail = channel(home(null));
		for (String text : new String[] { "启航英语(体育西校区)", "老师专业", "全部2条", "小雨妈妈", "少儿英语启蒙", "全部1条", "英语绘本亲子阅读会" }) {
			// The text is passed as the assertion message, so a failure names the text that was
			// missing.
			assertTrue(text, shows(detail, text));
		}
		assertTrue(click(detail, R.id.layout_channel_pic) instanceof ChannelSceneActivity);
		detail.onBackPressed();
		// Instrumentation calls onDestroy directly, because the back press alone leaves the
		// activity alive under Robolectric. After that, the channel heads the history that
		// loadHistory returns for 2.
		new Instrumentation().callActivityOnDestroy(detail);
		assertEquals("启航英语(体育西校区)", HistoryManager.loadHistory(detail, 2).get(0).getName());
	}

	@Test
	public void aChannelWhoseDetailDidNotComeIgnoresItsButtons() {
		Activity results = settled(click(tab(home(null), R.id.find), R.id.tv_find_edu));
		ListView list = list(results, R.id.lvw_search);
		// The row is built through the adapter, so it exists whether or not it is on screen.
		View row = list.getAdapter().getView(0, null, list);
		// The address is switched after the results have loaded, so only the detail request fails.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		DetailChannelActivity detail = settled(click(row, results));
		// With no detail loaded, none of these buttons may start a screen.
		for (int id : new int[] { R.id.imgbtn_reserve, R.id.layout_channel_pic, R.id.fl_imgv_logo, R.id.ll_comment,
				R.id.btn_favorite, R.id.btn_user_defined }) {
			detail.findViewById(id).performClick();
		}
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aTapOnTheLoadingPanelLoadsTheChannelAgain() {
		Activity results = settled(click(tab(home(null), R.id.find), R.id.tv_find_edu));
		ListView list = list(results, R.id.lvw_search);
		View row = list.getAdapter().getView(0, null, list);
		String server = AppConfig.serverUrl;
		// The detail's first load fails, and the real address is put back before the retry.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		DetailChannelActivity detail = click(row, results);
		AppConfig.serverUrl = server;
		// Clicking the loading panel asks for the channel again, and after settling the photo area
		// works.
		detail.findViewById(R.id.loading_view).performClick();
		assertTrue(click(settled(detail), R.id.layout_channel_pic) instanceof ChannelSceneActivity);
	}

	@Test
	public void organisationDetailListsItsChannels() {
		// The organisation's logo on the channel screen opens the organisation's detail.
		Activity org = settled(click(channel(home(null)), R.id.fl_imgv_logo_propa));
		assertEquals("启航教育", text(org, R.id.txt_name));
		assertTrue(shows(org.findViewById(R.id.listView), "启航英语(北京路校区)"));
	}

	@Test
	public void courseDetailListsClassesLeadingToEnrolmentAndItsChannel() {
		DetailCourseActivity course = course(channel(home(null)));
		assertEquals("少儿英语启蒙", text(course, R.id.txt_name));
		ListView classes = list(course, R.id.listView);
		// The course has two classes. The rows are built through the adapter, so the check does
		// not depend on what is laid out.
		assertEquals(2, classes.getAdapter().getCount());
		View first = classes.getAdapter().getView(0, null, classes);
		// Both prices are shown with the ￥ sign and one decimal place, as the value 2880 prints as
		// a Java double.
		assertEquals("￥2880.0", ((TextView) first.findViewById(R.id.txt_mprice)).getText().toString());
		assertEquals("￥2680.0", ((TextView) first.findViewById(R.id.txt_price)).getText().toString());
		Activity enrol = enrol(course);
		assertEquals(enrol.getString(R.string.enroll_title), text(enrol, R.id.txt_title));
		// The channel row on the course screen leads back to a channel detail.
		assertTrue(click(course, R.id.rlyt_logo) instanceof DetailChannelActivity);
	}

	@Test
	public void schoolDetailShowsItsDescriptionPageAndKeepsItsFavourite() {
		Activity home = home("13800000001");
		// The user is logged in, so the favourite click below is sent to the server instead of
		// asking for a login.
		Activity school = school(home);
		assertEquals("广州市天河区体育东路小学", text(school, R.id.txt_name));
		assertTrue(text(school, R.id.tv_content).contains("学校简介"));
		assertTrue(click(school, R.id.ll_detail) instanceof WebViewActivity);
		school.findViewById(R.id.btn_favorite).performClick();
		toast("收藏成功！");
		// Opening the school a second time shows the favourite as selected, so the state came back
		// from the server and not from the first screen.
		assertTrue(school(home).findViewById(R.id.btn_favorite).isSelected());
	}

	@Test
	public void favouritesAreAddedListedAndRemoved() {
		Activity home = home("13800000001");
		DetailChannelActivity channel = channel(home);
		// The channel, the course and the organisation are each favourited the same way, and each
		// button turns selected.
		for (Activity detail : new Activity[] { channel, course(channel), settled(click(channel, R.id.fl_imgv_logo_propa)) }) {
			detail.findViewById(R.id.btn_favorite).performClick();
			toast("收藏成功！");
			assertTrue(detail.findViewById(R.id.btn_favorite).isSelected());
		}
		Activity favourites = settled(click(tab(home, R.id.mycenter), R.id.mbtn_favorite));
		assertTrue(shows(favourites, "启航英语(体育西校区)"));
		// Each tab on the favourites screen loads its own list, which is why the screen is settled
		// after every click.
		for (int tab : new int[] { R.id.btn_course, R.id.btn_org }) {
			favourites.findViewById(tab).performClick();
			assertTrue(shows(settled(favourites), tab == R.id.btn_org ? "启航教育" : "少儿英语启蒙"));
		}
		// A newly opened channel screen shows the saved favourite, and clicking it again removes
		// it.
		View favourite = channel(home).findViewById(R.id.btn_favorite);
		assertTrue(favourite.isSelected());
		favourite.performClick();
		toast("取消收藏成功！");
		assertFalse(favourite.isSelected());
	}

	@Test
	public void phoneNumberIsCalledAndAddressMapped() {
		DetailChannelActivity detail = channel(home(null));
		detail.findViewById(R.id.btn_tel).performClick();
		// The call dialog lists the channel's two numbers.
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		assertEquals(2, numbers.getAdapter().getCount());
		// Picking the second number starts a tel: intent and adds the number to the history
		// returned for 1.
		numbers.performItemClick(null, 1, 1);
		assertEquals("tel:13800138001", shadowOf(detail).getNextStartedActivity().getDataString());
		assertEquals("13800138001", HistoryManager.loadHistory(detail, 1).get(0).getAccNbr());
		detail.findViewById(R.id.btn_address).performClick();
		assertEquals(MapGeoCoderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reviewsAreReadPageByPageAndWrittenOnce() {
		DetailChannelActivity detail = channel(home("13800000001"));
		Activity reviews = settled(click(detail, R.id.rl_goto_grade_list));
		ListView list = list(reviews, R.id.lv_comment_list);
		// The adapter holds the two reviews plus one more item.
		assertEquals(2 + 1, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// The scroll callbacks are fed directly: 3 of 3 items visible from the top, then idle.
		// That is the list reaching its end, which asks for another page that the server does not
		// have.
		scroll.onScroll(list, 0, 3, 3);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		toast("没有更多数据！");
		// The first review is accepted; the same review again is refused, as the server allows
		// only one review per place.
		for (String answer : new String[] { "点评成功，感谢您的点评!", "亲，一个网点只能点评一次哦！" }) {
			Activity write = review(detail);
			// The review form lists three score types.
			assertEquals(3, (list(write, R.id.lv_types)).getAdapter().getCount());
			((RatingBar) write.findViewById(R.id.totalScore)).setRating(4);
			type(write, R.id.ext_content, "外教很负责");
			write.findViewById(R.id.btn_submit_bottom).performClick();
			toast(answer);
		}
		// Resuming the channel reloads it, and the new review then counts as the third and shows
		// its text.
		new Instrumentation().callActivityOnResume(detail);
		Screens.settle(detail);
		assertTrue(shows(detail, "全部3条"));
		assertTrue(shows(detail, "外教很负责"));
	}

	@Test
	public void visitIsReservedAndListedUnderOrders() throws Exception {
		Activity home = home("13800000002");
		Activity reserve = click(channel(home), R.id.imgbtn_reserve);
		type(reserve, R.id.ext_name, "乐乐爸");
		type(reserve, R.id.ext_tel, "13800000002");
		reserve.findViewById(R.id.rl_select_date).performClick();
		String day = pickLastDay();
		// The date field shows the day, two spaces, and the weekday that
		// ReservationActivity.weekdayOf gives for it.
		assertEquals(day + "  " + ReservationActivity.weekdayOf(day), text(reserve, R.id.txt_date));
		reserve.findViewById(R.id.btn_afternoon).performClick();
		reserve.findViewById(R.id.btn_submit).performClick();
		toast("提交成功，请等待机构确认");
		// The reservation screen finishes after the accepted submit.
		assertTrue(reserve.isFinishing());
		// Home is still on the me tab from logging in, so mbtn_order is there and the orders list
		// includes the new visit.
		assertTrue(shows(settled(click(home, R.id.mbtn_order)), "启航英语(体育西校区)"));
	}

	@Test
	public void classIsEnrolledThenChangedFromTheOrders() {
		Activity home = home("13800000002");
		DetailCourseActivity course = course(channel(home));
		Activity enrol = enrol(course);
		// The enrolment form is filled in ahead with the course's name.
		assertTrue(text(enrol, R.id.ext_disposition).contains("少儿英语启蒙"));
		type(enrol, R.id.ext_name, "乐乐爸");
		enrol.findViewById(R.id.btn_submit).performClick();
		toast("提交成功，请等待机构确认");
		Activity orders = click(home, R.id.mbtn_order);
		orders.findViewById(R.id.btn_enroll).performClick();
		settled(orders);
		// the second tab's fragment: both tabs' lists share an id
		View tab = ((ViewGroup) orders.findViewById(R.id.content)).getChildAt(1);
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.listView_reserva)).getRefreshableView();
		// The order row at position 1 is built through the adapter and clicked, which opens the
		// order's detail.
		list.getAdapter().getView(1, null, list).performClick();
		// The change form opens filled in with the enrolment's name.
		Activity change = click(Screens.next(orders), R.id.btn_update);
		assertEquals("乐乐爸", text(change, R.id.ext_name));
		type(change, R.id.ext_message, "改上周日的班");
		change.findViewById(R.id.btn_submit).performClick();
		toast("修改报名成功");
	}

	@Test
	public void placeIsContributed() {
		Activity home = home("13800000002");
		tab(home, R.id.find);
		Activity contribute = settled(click(click(home, R.id.tv_find_edu), R.id.btn_contribute));
		Spinner categories = (Spinner) contribute.findViewById(R.id.spinner_node_category);
		// The category spinner holds five entries once the categories have loaded.
		assertEquals(1 + 4, categories.getAdapter().getCount());
		type(contribute, R.id.ext_node_name, "星星钢琴室");
		type(contribute, R.id.ext_node_address, "体育西路1号");
		categories.setSelection(2);
		// StandIn makes a spinner report its selection only after the caller's code has run, so
		// the selection is reported during settling, before submit.
		settled(contribute);
		contribute.findViewById(R.id.btn_submit).performClick();
		toast("提交成功，感谢您的贡献");
	}

	@Test
	public void errorIsReportedFromTheChannel() {
		DetailChannelActivity detail = channel(home("13800000002"));
		Activity report = settled(click(detail, R.id.btn_user_defined));
		assertEquals("启航英语(体育西校区)", text(report, R.id.txt_name));
		Spinner types = (Spinner) report.findViewById(R.id.spinner_category);
		// The error-type spinner holds six entries.
		assertEquals(1 + 5, types.getAdapter().getCount());
		types.setSelection(3);
		// The selection is reported only after settling, as in the contribution test.
		settled(report);
		type(report, R.id.ext_content, "电话已换成020-38889999");
		report.findViewById(R.id.btn_submit).performClick();
		toast("提交成功，感谢您的反馈");
	}

	// ---- rules ----

	@Test
	public void guestIsAskedToLogInFirst() {
		DetailChannelActivity detail = channel(home(null));
		detail.findViewById(R.id.btn_favorite).performClick();
		// A guest's favourite click only toasts.
		assertEquals("亲,登录后才可收藏哦!", ShadowToast.getTextOfLatestToast());
		// For a guest, the review entry opens the login screen.
		assertTrue(click(detail, R.id.ll_comment) instanceof MineLoginActivity);
		Activity reserve = click(detail, R.id.imgbtn_reserve);
		type(reserve, R.id.ext_name, "乐乐爸");
		type(reserve, R.id.ext_tel, "13800000002");
		// For a guest, the reservation form's submit opens the login screen.
		assertTrue(click(reserve, R.id.btn_submit) instanceof MineLoginActivity);
	}

	@Test
	public void reservationChecksNameAndPhoneAndShowsTheDay() throws Exception {
		Activity reserve = click(channel(home("13800000002")), R.id.imgbtn_reserve);
		View submit = reserve.findViewById(R.id.btn_submit);
		// With no phone number, the submit button stays disabled even though a name is entered.
		type(reserve, R.id.ext_tel, "");
		type(reserve, R.id.ext_name, "乐乐爸");
		assertFalse(submit.isEnabled());
		// Any 11 digits enable the button, but this number's form is refused on submit.
		type(reserve, R.id.ext_tel, "12345678901");
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// A name with Latin letters, a space and a digit is refused.
		type(reserve, R.id.ext_name, "Leo 2");
		submit.performClick();
		assertEquals("姓名格式不正确", ShadowToast.getTextOfLatestToast());
		String today = text(reserve, R.id.txt_date);
		// Adding a day changes the date shown, and removing it brings back today.
		reserve.findViewById(R.id.btn_add).performClick();
		assertFalse(today.equals(text(reserve, R.id.txt_date)));
		reserve.findViewById(R.id.btn_remove).performClick();
		assertEquals(today, text(reserve, R.id.txt_date));
		// The remove button is disabled at today, so no earlier day can be picked.
		assertFalse(reserve.findViewById(R.id.btn_remove).isEnabled());
		// Two known dates pin the weekday names: 2015-03-14 gives 星期六 and 2015-03-15 gives 星期日.
		assertEquals("星期六", ReservationActivity.weekdayOf("2015-03-14"));
		assertEquals("星期日", ReservationActivity.weekdayOf("2015-03-15"));
	}

	@Test
	public void contributionReviewAndReportRefuseIncompleteForms() {
		Activity home = home("13800000002");
		tab(home, R.id.find);
		Activity results = settled(click(home, R.id.tv_find_edu));
		Activity contribute = settled(click(results, R.id.btn_contribute));
		// With nothing entered, the form asks for the name first, and asks for the category only
		// once a name is there.
		contribute.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		type(contribute, R.id.ext_node_name, "星星钢琴室");
		contribute.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		DetailChannelActivity detail = (DetailChannelActivity) row(results, "体育西");
		Activity report = settled(click(detail, R.id.btn_user_defined));
		// The error report asks for the content first and the error type second.
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入纠错内容", ShadowToast.getTextOfLatestToast());
		type(report, R.id.ext_content, "已搬迁");
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择错误类型", ShadowToast.getTextOfLatestToast());
		Activity write = review(detail);
		View send = write.findViewById(R.id.btn_submit_bottom);
		// The review's send button is enabled only while the box holds text, and goes back to
		// disabled when the box is emptied.
		assertFalse(send.isEnabled());
		type(write, R.id.ext_content, "好");
		assertTrue(send.isEnabled());
		type(write, R.id.ext_content, "");
		assertFalse(send.isEnabled());
	}

	// ---- helpers ----

	/** The home screen of a second start; logged in on the me tab when a phone is given (password 123456). */
	static Activity home(String phone) {
		// Only the home screen from the second launch is used.
		Screens.launch();
		Activity home = Screens.launch();
		if (phone != null) {
			Activity login = click(tab(home, R.id.mycenter), R.id.mine_center_login_btn);
			type(login, R.id.et_username, phone);
			type(login, R.id.et_password, "123456");
			login.findViewById(R.id.btn_login).performClick();
			// Settling lets the login request finish before home is settled and returned.
			settled(login);
		}
		return settled(home);
	}

	/** Find tab, "发现机构", the 体育西 campus's row. */
	static DetailChannelActivity channel(Activity home) {
		// tab switches to the find tab, tv_find_edu opens the list of places, and row opens the
		// 体育西 campus from it.
		tab(home, R.id.find);
		return (DetailChannelActivity) row(settled(click(home, R.id.tv_find_edu)), "体育西");
	}

	/** Find tab, search "体育东路" among schools, the result row. */
	static Activity school(Activity home) {
		Activity search = click(tab(home, R.id.find), R.id.btn_search);
		type(search, R.id.edit_search, "体育东路");
		(list(search, R.id.listview_search_type)).performItemClick(null, 2, 2);
		return row(settled(Screens.next(search)), "体育东路");
	}

	/** Opens the detail of the result row that shows the text. */
	static Activity row(Activity results, String text) {
		ListView list = list(results, R.id.lvw_search);
		// Every adapter position gets a freshly built row, so rows off screen are found too.
		// Clicking that row starts the detail from the results screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				return settled(click(row, results));
			}
		}
		throw new AssertionError("no row " + text);
	}

	static Activity tab(Activity home, int tab) {
		home.findViewById(tab).performClick();
		return settled(home);
	}

	static DetailCourseActivity course(DetailChannelActivity channel) {
		(list(channel, R.id.listView)).performItemClick(null, 0, 0);
		return settled(Screens.next(channel));
	}

	/** The enrolment form from the first class row's button. */
	static Activity enrol(DetailCourseActivity course) {
		ListView classes = list(course, R.id.listView);
		// The enrol button sits inside the class row built by the adapter, so clicking it starts
		// the form from the course screen.
		return click(classes.getAdapter().getView(0, null, classes).findViewById(R.id.btn_buy), course);
	}

	/** The review form from the channel; its text box resizes on every layout, so frames wait for the clock as on a device. */
	static Activity review(DetailChannelActivity channel) {
		// A paused Choreographer runs frames only as the looper clock moves, so the text box's
		// resizing does not loop on every layout.
		ShadowChoreographer.setPaused(true);
		return settled(click(channel, R.id.ll_comment));
	}

	/** Picks the last day of the month that the calendar popup shows (today or later); gives it as yyyy-MM-dd. */
	static String pickLastDay() {
		// The calendar is the application's latest popup window.
		View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Tree order runs through the days, so the last view tagged with a Date is the last day
		// shown. get() throws when no view holds a Date.
		View day = views(calendar).stream().filter(v -> v.getTag() instanceof Date).reduce((x, y) -> y).get();
		day.performClick();
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTag());
	}

	/**
	 * The started activity is cast to whatever type the caller assigns it to, so the wrong type
	 * fails as a ClassCastException at the caller.
	 */
	static <T extends Activity> T click(Activity screen, int id) {
		return click(screen.findViewById(id), screen);
	}

	static <T extends Activity> T click(View view, Activity screen) {
		view.performClick();
		// Screens.next takes the activity that the click on this screen started.
		return Screens.next(screen);
	}

	static <T extends Activity> T settled(T screen) {
		Screens.settle(screen);
		return screen;
	}

	/** Lets timers and replies run until the last toast starts with the text. */
	static void toast(String text) {
		// Runs up to 100 rounds. Each round moves the looper clock 100 ms and parks 25 ms of real
		// time, so replies from request threads can arrive. String.valueOf turns a missing toast
		// into "null", which is safe to match.
		for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			LockSupport.parkNanos(25_000_000);
		}
		String last = String.valueOf(ShadowToast.getTextOfLatestToast());
		assertTrue(last, last.startsWith(text));
		// The toast record is cleared, so the next wait cannot match this toast.
		ShadowToast.reset();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	static boolean shows(Activity screen, String text) {
		// The decor view covers the whole window, including views outside the content layout.
		return shows(screen.getWindow().getDecorView(), text);
	}

	/** Whether a text view in the tree holds the text. */
	static boolean shows(View root, String text) {
		// A text view counts if it contains the text, so part of a longer text matches.
		return views(root).stream().anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
	}

	static List<View> views(View view) {
		// The list runs in pre-order: the view first, then each child's subtree in child order.
		List<View> all = new ArrayList<View>(Collections.singletonList(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return all;
	}
}
