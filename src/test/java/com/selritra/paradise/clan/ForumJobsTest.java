package com.selritra.paradise.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.clan.ClanPraiseMemberActivity;
import com.selritra.paradise.activity.clan.ClanPublishTopicActivity;
import com.selritra.paradise.activity.clan.ClanRecomentActivity;
import com.selritra.paradise.activity.clan.ClanReplyTopicActivity;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.clan.InformationMainActivity;
import com.selritra.paradise.constants.AppConfig;

/** The forum tab's jobs (issue 8), each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void platesListTheirTopicsPageByPage() {
		FragmentActivity main = forumTab();
		assertEquals("[热门推荐, 育儿心得, 升学资讯]", tabs(main).toString());
		assertTrue(texts(plate(main, 999999)).contains("本周热帖"));
		tab(main, "育儿心得").performClick();
		ListView list = plate(main, 1);
		assertEquals(15, topics(list));
		assertEquals("孩子学英语几岁开始好？", titles(list).get(0));
		list.setSelection(list.getCount() - 1);
		Screens.settle(main);
		assertEquals(16, topics(list));
		list.setSelection(0);
		Screens.settle(main);
		list.setSelection(list.getCount() - 1);
		Screens.settle(main);
		assertEquals("亲，没有更多的资讯了，请下拉刷新试试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlateDraggedToAnotherPlaceStaysThereAfterARestart() {
		FragmentActivity main = forumTab();
		main.findViewById(R.id.imgv_edit_menu).performClick();
		Screens.settle(main);
		View popup = popup();
		GridView mine = (GridView) popup.findViewById(R.id.dragGridView);
		drag(mine, 2, 1);
		popup.findViewById(R.id.imgv_edit_menu).performClick();
		Screens.settle(main);
		assertEquals("[热门推荐, 升学资讯, 育儿心得]", tabs(main).toString());
		main = forumTab();
		assertEquals("[热门推荐, 升学资讯, 育儿心得]", tabs(main).toString());
	}

	/** The window that opened last, as the popups show. */
	static View popup() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/** Holds an item of a drag grid down until it lifts, moves it onto another item's place and lets go. */
	static void drag(GridView grid, int from, int to) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2, a.getTop() + a.getHeight() / 2, 0));
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, b.getLeft() + b.getWidth() / 2, b.getTop() + b.getHeight() / 2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, b.getLeft() + b.getWidth() / 2, b.getTop() + b.getHeight() / 2, 0));
	}

	@Test
	public void aTopicShowsItsRepliesAndAPraiseCanBeUndone() {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		List<String> shown = texts(topic.findViewById(R.id.listView_recoment));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("赞同，我家三岁开始听儿歌。", "有没有推荐的启蒙动画？", "补充一点：每天坚持比时长更重要。")));
		assertTrue(shown.toString(), shown.get(shown.indexOf("有没有推荐的启蒙动画？") + 3).startsWith("教育观察员 : 可以试试Peppa Pig。"));
		assertEquals("1 人赞过", praise(topic));
		topic.findViewById(R.id.btn_praise).performClick();
		assertEquals("亲，点赞需要登录哟！", ShadowToast.getTextOfLatestToast());
		logIn(topic);
		topic.findViewById(R.id.btn_praise).performClick();
		Screens.settle(topic);
		assertEquals("2 人赞过", praise(topic));
		topic.findViewById(R.id.btn_praise).performClick();
		Screens.settle(topic);
		assertEquals("1 人赞过", praise(topic));
		((EditText) topic.findViewById(R.id.ext_send_content)).setText("我家也是");
		topic.findViewById(R.id.btn_send).performClick();
		Screens.settle(topic);
		assertTrue(texts(topic.findViewById(R.id.listView_recoment)).contains("我家也是"));
	}

	@Test
	public void aReplyToOneOfAThreadsRepliesAndBackReturnsTheThread() {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		ListView replies = (ListView) topic.findViewById(R.id.listView_recoment);
		replies.performItemClick(replies.getChildAt(1), 1, 0);
		ClanRecomentActivity thread = Screens.next(topic);
		Screens.settle(thread);
		ListView list = (ListView) thread.findViewById(R.id.listView_recoment);
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		EditText reply = (EditText) thread.findViewById(R.id.ext_send_content);
		reply.append("谢谢推荐");
		thread.findViewById(R.id.btn_send).performClick();
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		logIn(thread);
		thread.findViewById(R.id.btn_send).performClick();
		Screens.settle(thread);
		assertTrue(texts(list).get(2).startsWith("豆豆妈 : 回复教育观察员 : 谢谢推荐"));
		thread.findViewById(R.id.imgbtn_goback).performClick();
		assertTrue(thread.isFinishing());
		shadowOf(topic).receiveResult(thread.getIntent(), shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
		Screens.settle(topic);
		assertTrue(texts(replies).get(texts(replies).indexOf("有没有推荐的启蒙动画？") + 5).startsWith("豆豆妈 : 回复教育观察员 : 谢谢推荐"));
	}

	@Test
	public void thePraiseRowShowsWhoPraisedTheTopicWithTheirPhotos() {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		topic.findViewById(R.id.layout_praise).performClick();
		ClanPraiseMemberActivity members = Screens.next(topic);
		View grid = members.findViewById(R.id.gridView_member);
		assertEquals("[乐乐爸]", texts(grid).toString());
		assertEquals("images/head/1002.jpg", grid.findViewById(R.id.imageView_head).getTag());
	}

	@Test
	public void aTopicPublishedWithAPhotoListsInItsPlateWithThePhotosKey() throws Exception {
		FragmentActivity main = forumTab();
		main.findViewById(R.id.mycenter).performClick();
		Screens.settle(main);
		main.findViewById(R.id.mine_center_login_btn).performClick();
		logIn(main);
		main.findViewById(R.id.paradise).performClick();
		tab(main, "育儿心得").performClick();
		main.findViewById(R.id.tittle_mark_release).performClick();
		ClanPublishTopicActivity publish = Screens.next(main);
		View send = publish.findViewById(R.id.btn_publish);
		((EditText) publish.findViewById(R.id.et_topic_title)).setText("雨天在家玩什么");
		assertFalse(send.isEnabled());
		((EditText) publish.findViewById(R.id.et_topic_content)).setText("拼图和折纸");
		assertTrue(send.isEnabled());
		pickPhoto(publish, publish.findViewById(R.id.clan_publish_topic_photo));
		send.performClick();
		Screens.settle(publish);
		assertTrue(publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		PullToRefreshListView page = (PullToRefreshListView) ((View) plate(main, 1).getParent());
		page.setRefreshing();
		Screens.settle(main);
		View row = plate(main, 1).getChildAt(plate(main, 1).getHeaderViewsCount());
		assertEquals("雨天在家玩什么", ((TextView) row.findViewById(R.id.textView_talk)).getText().toString());
		String photo = (String) row.findViewById(R.id.imageView_one).getTag();
		assertTrue(photo, photo.matches("http://127\\.0\\.0\\.1:\\d+/images/u1001_\\d+\\.jpg"));
		assertEquals("image/jpeg", new URL(photo).openConnection().getContentType());
	}

	@Test
	public void aReplyWithAPhotoFromTheTopicsReplyScreen() throws Exception {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		topic.findViewById(R.id.btn_reply).performClick();
		assertEquals("亲，回复需要登录哟！", ShadowToast.getTextOfLatestToast());
		logIn(topic);
		topic.findViewById(R.id.btn_reply).performClick();
		ClanReplyTopicActivity reply = Screens.next(topic);
		reply.findViewById(R.id.btn_reply).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.et_topic_reply_content)).setText("附上照片");
		pickPhoto(reply, addPhotoCell(reply));
		reply.findViewById(R.id.btn_reply).performClick();
		Screens.settle(reply);
		assertTrue(reply.isFinishing());
		shadowOf(topic).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		Screens.settle(topic);
		View row = replyRow(topic, "附上照片");
		assertTrue(((String) row.findViewById(R.id.imageView_one).getTag()).matches("images/u1001_\\d+\\.jpg"));
	}

	@Test
	public void aTopicReplysPhotoUploadsThroughTheUploadService() throws Exception {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		topic.findViewById(R.id.btn_send).performClick();
		assertEquals("亲，发帖需要登录哟！", ShadowToast.getTextOfLatestToast());
		logIn(topic);
		topic.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		topic.findViewById(R.id.btn_photo).performClick();
		pickPhoto(topic, addPhotoCell(topic));
		((EditText) topic.findViewById(R.id.ext_send_content)).setText("看这张");
		topic.findViewById(R.id.btn_send).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Screens.settle(topic);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String key = (String) replyRow(topic, "看这张").findViewById(R.id.imageView_one).getTag();
		assertTrue(key, key.matches("images/[0-9a-f-]{36}\\.jpg"));
		assertEquals("image/jpeg", new URL(AppConfig.serverUrl + "/" + key).openConnection().getContentType());
	}

	static View addPhotoCell(Activity screen) {
		ShadowLooper.idleMainLooper();
		return ((ViewGroup) screen.findViewById(R.id.grid_photos)).getChildAt(0).findViewById(R.id.item);
	}

	/** The row of the topic's reply list that shows this text. */
	static View replyRow(Activity topic, String text) {
		ListView replies = (ListView) topic.findViewById(R.id.listView_recoment);
		for (int i = 0; i < replies.getChildCount(); i++) {
			if (texts(replies.getChildAt(i)).contains(text)) return replies.getChildAt(i);
		}
		throw new AssertionError(text + " not in " + texts(replies));
	}

	/** Picks a photo from the gallery through the picker that the button opens. */
	static void pickPhoto(Activity screen, View button) throws Exception {
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A photo in the gallery's media store.
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		Cursor stored = screen.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		stored.moveToFirst();
		File file = new File(stored.getString(0));
		stored.close();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Opens the first topic of the recommended plate, whose page has loaded. */
	static ClanTopicContentActivity firstTopic(FragmentActivity main) {
		ListView hot = plate(main, 999999);
		int first = hot.getHeaderViewsCount();
		hot.performItemClick(hot.getChildAt(first - hot.getFirstVisiblePosition()), first, 0);
		ClanTopicContentActivity topic = Screens.next(main);
		Screens.settle(topic);
		// The browser reports the page it loaded (Robolectric's WebView loads nothing).
		WebView page = (WebView) topic.findViewById(R.id.webview_content);
		WebViewClient browser = shadowOf(page).getWebViewClient();
		browser.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		browser.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return topic;
	}

	static String praise(Activity topic) {
		return ((TextView) topic.findViewById(R.id.textView_praise_description)).getText().toString();
	}

	/** Boots to the home tab as a later start does and opens the forum tab. */
	static FragmentActivity forumTab() {
		Screens.launch();
		FragmentActivity main = (FragmentActivity) Screens.launch();
		main.findViewById(R.id.paradise).performClick();
		Screens.settle(main);
		return main;
	}

	static InformationMainActivity forum(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof InformationMainActivity) return (InformationMainActivity) f;
		}
		throw new AssertionError("no forum tab");
	}

	static List<String> tabs(FragmentActivity main) {
		List<String> names = new ArrayList<String>();
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			names.add(((TextView) row.getChildAt(i).findViewById(R.id.category_text)).getText().toString());
		}
		return names;
	}

	static View tab(FragmentActivity main, String name) {
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
		return row.getChildAt(tabs(main).indexOf(name)).findViewById(R.id.category_text);
	}

	/** The topic list of a plate's page. */
	static ListView plate(FragmentActivity main, int groupId) {
		for (Fragment f : forum(main).getChildFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("clanId") == groupId && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.listview_zx)).j();
			}
		}
		throw new AssertionError("no page for plate " + groupId);
	}

	static int topics(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static List<String> titles(ListView list) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.textView_talk);
			if (title != null) found.add(title.getText().toString());
		}
		return found;
	}

	/** The texts that a view shows, in order. */
	static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	/** Logs in on the login screen that the app opened from this one. */
	static void logIn(Activity from) {
		Activity login = Screens.next(from);
		((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		StandIn.await(login::isFinishing);
	}
}
