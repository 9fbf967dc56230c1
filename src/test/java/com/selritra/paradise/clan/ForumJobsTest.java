package com.selritra.paradise.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.clan.InformationMainActivity;
import com.selritra.paradise.constants.AppConfig;

/** The forum tab's jobs (issue 8), each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

	/**
	 * The rule runs before each test, so every test gets reset singletons, a new server on its own
	 * port, and AppConfig.serverUrl pointing at that server.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void platesListTheirTopicsPageByPage() {
		FragmentActivity main = forumTab();
		// The tab row lists the user's plates in their kept order; the aPlateDragged test changes
		// this order and checks it again.
		assertEquals("[热门推荐, 育儿心得, 升学资讯]", tabs(main).toString());
		assertTrue(texts(plate(main, 999999)).contains("本周热帖"));
		// Selecting a tab creates its page; plate() only finds pages whose view exists, so group
		// 1's list is reachable only after this click.
		tab(main, "育儿心得").performClick();
		ListView list = plate(main, 1);
		// topics() leaves out header and footer rows, so 15 is the count of topic rows alone.
		assertEquals(15, topics(list));
		assertTrue(texts(list).indexOf("孩子学英语几岁开始好？") < texts(list).indexOf("分享一下我家的睡前阅读习惯"));
		// Each pass goes back to the top and then jumps to the last row, so it scrolls to the end
		// afresh and asks for the next page. The first pass adds one topic (15 to 16); the second
		// gets nothing, so the count stays 16.
		for (int shown : new int[] {16, 16}) {
			list.setSelection(0);
			Screens.settle(main);
			list.setSelection(list.getCount() - 1);
			Screens.settle(main);
			assertEquals(shown, topics(list));
		}
		// The empty second page is what raises this toast.
		assertEquals("亲，没有更多的资讯了，请下拉刷新试试！", toast());
	}

	@Test
	public void aPlateDraggedToAnotherPlaceStaysThereAfterARestart() {
		FragmentActivity main = forumTab();
		// The plate editor opens as its own window, which popup() takes because it is the window
		// added last.
		click(main, R.id.imgv_edit_menu);
		Screens.settle(main);
		View popup = popup();
		// Moves the third plate onto the second's place, which swaps 育儿心得 and 升学资讯.
		drag((GridView) popup.findViewById(R.id.dragGridView), 2, 1);
		// The edit button inside the popup closes the editor, and the new order takes effect only
		// then.
		popup.findViewById(R.id.imgv_edit_menu).performClick();
		Screens.settle(main);
		assertEquals("[热门推荐, 升学资讯, 育儿心得]", tabs(main).toString());
		// A second forumTab() builds a fresh main screen. Seeing the same order there shows the
		// order outlived the first screen.
		assertEquals("[热门推荐, 升学资讯, 育儿心得]", tabs(forumTab()).toString());
	}

	@Test
	public void aTopicShowsItsRepliesAndAPraiseCanBeUndone() {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		List<String> shown = texts(topic.findViewById(R.id.listView_recoment));
		// texts() walks the reply list in order, so index 3 is the fourth visible text in its
		// rows.
		assertEquals("赞同，我家三岁开始听儿歌。", shown.get(3));
		// The answer to this question shows three texts after it, with the replier's name before
		// the colon.
		assertTrue(shown.get(shown.indexOf("有没有推荐的启蒙动画？") + 3).startsWith("教育观察员 : 可以试试Peppa Pig。"));
		assertEquals("1 人赞过", praise(topic));
		// A guest's praise only toasts. The click also started the login screen, which logIn then
		// picks up through Screens.next.
		click(topic, R.id.btn_praise);
		assertEquals("亲，点赞需要登录哟！", toast());
		logIn(topic);
		// The first click after logging in praises (1 to 2) and the second takes it back (2 to 1).
		for (String count : new String[] {"2 人赞过", "1 人赞过"}) {
			click(topic, R.id.btn_praise);
			Screens.settle(topic);
			assertEquals(count, praise(topic));
		}
		// The unmarked drawable is recorded once. After each toggle, the button's current drawable
		// differs from it exactly when the button is selected.
		View favorite = topic.findViewById(R.id.btn_favorite);
		Drawable unmarked = favorite.getBackground().getCurrent();
		for (String said : new String[] {"收藏成功！", "取消收藏成功！"}) {
			click(topic, R.id.btn_favorite);
			Screens.settle(topic);
			assertEquals(said, toast());
			// a marked topic's button looks marked
			assertEquals(favorite.isSelected(), favorite.getBackground().getCurrent() != unmarked);
		}
		ImageView face = topic.findViewById(R.id.imgbtn_face);
		Drawable closed = face.getDrawable().getCurrent();
		// The face button opens the emoji panel and switches its own drawable.
		click(topic, R.id.imgbtn_face);
		assertTrue(face.isSelected() && face.getDrawable().getCurrent() != closed);
		((GridView) ((ViewGroup) topic.findViewById(R.id.emojicons)).getChildAt(0)).performItemClick(null, 0, 0);
		((EditText) topic.findViewById(R.id.ext_send_content)).append("我家也是");
		click(topic, R.id.btn_send);
		Screens.settle(topic);
		// the reply shows the emoji's picture over its token
		Spanned reply = (Spanned) ((TextView) replyRow(topic, "[emoji_1]我家也是").findViewById(R.id.textView_content)).getText();
		// Exactly one ImageSpan covers the token's characters, so the token is drawn as a picture.
		assertEquals(1, reply.getSpans(0, "[emoji_1]".length(), ImageSpan.class).length);
	}

	@Test
	public void aReplyToOneOfAThreadsRepliesAndBackReturnsTheThread() {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		ListView replies = (ListView) topic.findViewById(R.id.listView_recoment);
		// Clicking the second reply row opens the screen for that reply's own thread.
		replies.performItemClick(replies.getChildAt(1), 1, 0);
		Activity thread = Screens.next(topic);
		Screens.settle(thread);
		ListView list = (ListView) thread.findViewById(R.id.listView_recoment);
		// The thread holds two replies once its footer row is left out.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		// Clicking a reply in the thread makes it the one being answered, so the sent text is
		// shown as "回复教育观察员".
		list.performItemClick(list.getChildAt(0), 0, 0);
		((EditText) thread.findViewById(R.id.ext_send_content)).append("谢谢推荐");
		click(thread, R.id.btn_send);
		// A guest's send only toasts, while the login screen it started is used next.
		assertEquals("请您先登录", toast());
		logIn(thread);
		click(thread, R.id.btn_send);
		Screens.settle(thread);
		assertTrue(texts(list).get(2).startsWith("豆豆妈 : 回复教育观察员 : 谢谢推荐"));
		click(thread, R.id.imgbtn_goback);
		// Robolectric does not deliver a finished screen's result to the screen that started it,
		// so the thread's result code and intent are handed to the topic by hand.
		shadowOf(topic).receiveResult(thread.getIntent(), shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
		Screens.settle(topic);
		List<String> shown = texts(replies);
		// With the new reply in place, the new answer is shown five texts after the question.
		assertTrue(shown.get(shown.indexOf("有没有推荐的启蒙动画？") + 5).startsWith("豆豆妈 : 回复教育观察员 : 谢谢推荐"));
	}

	@Test
	public void thePraiseRowShowsWhoPraisedTheTopicWithTheirPhotos() {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		click(topic, R.id.layout_praise);
		View grid = Screens.next(topic).findViewById(R.id.gridView_member);
		assertEquals("[乐乐爸]", texts(grid).toString());
		// The head image's tag holds the photo's path as the server gave it, not a full URL.
		assertEquals("images/head/1002.jpg", grid.findViewById(R.id.imageView_head).getTag());
	}

	@Test
	public void publishingWaitsForThePlates() {
		// Only the screen from the second launch is driven; the first launch is there to make it a
		// later start.
		Screens.launch();
		FragmentActivity main = (FragmentActivity) Screens.launch();
		// No one answers at this address, so the plates never load.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		click(main, R.id.paradise);
		Screens.settle(main);
		click(main, R.id.tittle_mark_release);
		// With no plates loaded, the publish button starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aTopicPublishedWithAPhotoListsInItsPlateWithThePhotosKey() throws Exception {
		FragmentActivity main = forumTab();
		// The user logs in from the me tab before coming back, so publishing is not stopped by a
		// login prompt.
		click(main, R.id.mycenter);
		Screens.settle(main);
		click(main, R.id.mine_center_login_btn);
		logIn(main);
		click(main, R.id.paradise);
		// Selecting 育儿心得 makes it the plate that the new topic goes into and the list that is
		// checked afterwards.
		tab(main, "育儿心得").performClick();
		click(main, R.id.tittle_mark_release);
		Activity publish = Screens.next(main);
		View send = publish.findViewById(R.id.btn_publish);
		type(publish, R.id.et_topic_title, "雨天在家玩什么");
		// The publish button stays disabled until both the title and the content have text.
		assertFalse(send.isEnabled());
		type(publish, R.id.et_topic_content, "拼图和折纸");
		assertTrue(send.isEnabled());
		pickPhoto(publish, publish.findViewById(R.id.clan_publish_topic_photo));
		send.performClick();
		Screens.settle(publish);
		// RESULT_OK is set only after the server has accepted the topic, which is why settle comes
		// first.
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		((PullToRefreshListView) plate(main, 1).getParent()).setRefreshing();
		Screens.settle(main);
		// The first row after the headers is the newest topic.
		View row = plate(main, 1).getChildAt(plate(main, 1).getHeaderViewsCount());
		assertEquals("雨天在家玩什么", ((TextView) row.findViewById(R.id.textView_talk)).getText().toString());
		String photo = (String) row.findViewById(R.id.imageView_one).getTag();
		assertTrue(photo, photo.matches("http://127\\.0\\.0\\.1:\\d+/images/u1001_\\d+\\.jpg"));
		// Fetching the URL returns a JPEG content type, which shows that the photo was stored on
		// the server.
		assertEquals("image/jpeg", new URL(photo).openConnection().getContentType());
	}

	@Test
	public void aReplyWithAPhotoFromTheTopicsReplyScreen() throws Exception {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		// A guest's reply button toasts and starts the login screen that logIn uses.
		click(topic, R.id.btn_reply);
		assertEquals("亲，回复需要登录哟！", toast());
		logIn(topic);
		click(topic, R.id.btn_reply);
		Activity reply = Screens.next(topic);
		click(reply, R.id.btn_reply);
		// An empty reply is refused on the screen, before any request is sent.
		assertEquals("内容不能为空！", toast());
		type(reply, R.id.et_topic_reply_content, "附上照片");
		// addPhotoCell takes the first cell of the photo grid, and pickPhoto goes through the
		// picker that the cell opens.
		pickPhoto(reply, addPhotoCell(reply));
		click(reply, R.id.btn_reply);
		Screens.settle(reply);
		// The reply screen finishes once the send succeeds; its result carries no intent, so null
		// is handed over.
		assertTrue(reply.isFinishing());
		shadowOf(topic).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		Screens.settle(topic);
		// Here the photo tag is a bare key with no server address, unlike the tag in a plate's
		// list.
		assertTrue(((String) replyRow(topic, "附上照片").findViewById(R.id.imageView_one).getTag()).matches("images/u1001_\\d+\\.jpg"));
	}

	@Test
	public void aReplysPhotoUploadsThroughTheUploadServiceAndAFailedUploadSaysSo() throws Exception {
		ClanTopicContentActivity topic = firstTopic(forumTab());
		click(topic, R.id.btn_send);
		assertEquals("亲，发帖需要登录哟！", toast());
		logIn(topic);
		click(topic, R.id.btn_send);
		assertEquals("内容不能为空！", toast());
		// btn_photo shows the photo grid under the send box, from which addPhotoCell takes the
		// first cell.
		click(topic, R.id.btn_photo);
		pickPhoto(topic, addPhotoCell(topic));
		type(topic, R.id.ext_send_content, "看这张");
		click(topic, R.id.btn_send);
		// Once the upload token has come, the upload finds nothing at the address.
		String server = AppConfig.serverUrl;
		// Exactly one logged uptoken response means the token request has finished. Only then is
		// the address switched, so that only the upload itself fails.
		StandIn.await(() -> logged("response:", "uptoken").size() == 1);
		AppConfig.serverUrl = "http://127.0.0.1:1";
		Screens.settle(topic);
		// The real address is put back right after the failure has run, so the retry reaches the
		// server.
		AppConfig.serverUrl = server;
		// The progress dialog is gone after the failure, so the screen is not left waiting.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("上传失败", toast());
		// The text is typed again before the second send.
		type(topic, R.id.ext_send_content, "看这张");
		click(topic, R.id.btn_send);
		Screens.settle(topic);
		String key = (String) replyRow(topic, "看这张").findViewById(R.id.imageView_one).getTag();
		// A successful upload gives a key of 36 hexadecimal characters and dashes under images/.
		assertTrue(key, key.matches("images/[0-9a-f-]{36}\\.jpg"));
		// The saved address is used because AppConfig.serverUrl was switched during the test.
		assertEquals("image/jpeg", new URL(server + "/" + key).openConnection().getContentType());
	}

	@Test
	public void aPlateMovedToMineBecomesATabAndItsEmptyFirstPageIsAskedForOnceMore() {
		FragmentActivity main = forumTab();
		click(main, R.id.imgv_edit_menu);
		Screens.settle(main);
		// gridview_not_care lists the plates the user does not follow. Clicking the second one
		// (position 1) adds 亲子阅读 as the fourth tab.
		GridView others = (GridView) popup().findViewById(R.id.gridview_not_care);
		others.performItemClick(others.getChildAt(1), 1, 0);
		Screens.settle(main);
		assertEquals("[热门推荐, 育儿心得, 升学资讯, 亲子阅读]", tabs(main).toString());
		tab(main, "亲子阅读").performClick();
		Screens.settle(main);
		// The page whose clanId is 4 is the new tab, and it shows no topics.
		assertEquals(0, topics(plate(main, 4)));
		// RequestSender logs each request, so the ones for group 4 can be counted. The first asks
		// with start_num -1 and the second with start_num 0.
		List<String> asked = logged("request:", "\"grouped_id\":4");
		assertEquals(2, asked.size());
		assertTrue(asked.get(0).contains("\"start_num\":-1") && asked.get(1).contains("\"start_num\":0"));
		// The empty answer to the repeated request ends in the no-more toast.
		assertEquals("亲，没有更多的资讯了，请下拉刷新试试！", toast());
	}

	/** Boots to the home tab as a later start does and opens the forum tab. */
	static FragmentActivity forumTab() {
		Screens.launch();
		FragmentActivity main = (FragmentActivity) Screens.launch();
		click(main, R.id.paradise);
		Screens.settle(main);
		return main;
	}

	static List<String> tabs(FragmentActivity main) {
		List<String> names = new ArrayList<String>();
		// category_strip's first child holds one view per tab, each with a category_text.
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			names.add(((TextView) row.getChildAt(i).findViewById(R.id.category_text)).getText().toString());
		}
		return names;
	}

	static View tab(FragmentActivity main, String name) {
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
		// An unknown name gives index -1. getChildAt then returns null, and findViewById throws
		// NullPointerException.
		return row.getChildAt(tabs(main).indexOf(name)).findViewById(R.id.category_text);
	}

	/** The topic list on a plate's page. */
	static ListView plate(FragmentActivity main, int groupId) {
		// Searches the main screen's fragments for the forum fragment, then that fragment's child
		// pages for the one whose clanId argument matches. Null entries in the fragment lists are
		// skipped, and so are pages whose view has not been created yet.
		for (Fragment forum : main.getSupportFragmentManager().getFragments()) {
			if (!(forum instanceof InformationMainActivity)) continue;
			for (Fragment page : forum.getChildFragmentManager().getFragments()) {
				if (page != null && page.getArguments().getInt("clanId") == groupId && page.getView() != null) {
					// The pull-to-refresh wrapper holds the ListView that has the rows, so the
					// inner view is returned.
					return ((PullToRefreshListView) page.getView().findViewById(R.id.listview_zx)).getRefreshableView();
				}
			}
		}
		throw new AssertionError("no page for plate " + groupId);
	}

	static int topics(ListView list) {
		// For example, 17 rows with one header and one footer give 15 topics.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The window that opened last, as a popup does. */
	static View popup() {
		// The window list keeps the order in which windows were added, so the last one is the
		// latest popup.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/** Holds a drag grid's item down until it lifts, moves it onto another item's place and lets go. */
	static void drag(GridView grid, int from, int to) {
		// Both items must be laid out on screen, because getChildAt counts only views that exist.
		// Each touch lands 5 px inside an item's top-left corner.
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getX() + 5, a.getY() + 5, 0));
		// The looper clock moves 1100 ms while the finger is still down, so a hold timer due
		// within that time fires before the move.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// The move and the release both carry a time after the down event and land on the
			// target item's place.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, action, b.getX() + 5, b.getY() + 5, 0));
		}
	}

	/** Opens the recommended plate's first topic, whose page has loaded. */
	static ClanTopicContentActivity firstTopic(FragmentActivity main) {
		ListView hot = plate(main, 999999);
		int first = hot.getHeaderViewsCount();
		// getChildAt counts from the first visible row, so the row for the first topic's position
		// is found by subtracting getFirstVisiblePosition. For example, with one header and no
		// scrolling, the row is child 1 at position 1.
		hot.performItemClick(hot.getChildAt(first - hot.getFirstVisiblePosition()), first, 0);
		ClanTopicContentActivity topic = Screens.next(main);
		Screens.settle(topic);
		// The browser reports the page it loaded (Robolectric's WebView loads nothing).
		WebView page = (WebView) topic.findViewById(R.id.webview_content);
		WebViewClient browser = shadowOf(page).getWebViewClient();
		// Both callbacks get the last URL that the activity asked the WebView to load, so the
		// activity sees a whole page load.
		browser.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		browser.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return topic;
	}

	static String praise(Activity topic) {
		return ((TextView) topic.findViewById(R.id.textView_praise_description)).getText().toString();
	}

	/** The row of the topic's reply list that shows this text. */
	static View replyRow(Activity topic, String text) {
		ListView replies = (ListView) topic.findViewById(R.id.listView_recoment);
		// Only rows that are laid out are searched, so a reply scrolled off the list is not found
		// and the search fails.
		for (int i = 0; i < replies.getChildCount(); i++) {
			if (texts(replies.getChildAt(i)).contains(text)) return replies.getChildAt(i);
		}
		throw new AssertionError(text + " not in " + texts(replies));
	}

	static View addPhotoCell(Activity screen) {
		// Idling first lets the photo grid fill its cells before child 0 is read.
		ShadowLooper.idleMainLooper();
		return ((ViewGroup) screen.findViewById(R.id.grid_photos)).getChildAt(0).findViewById(R.id.item);
	}

	/** Picks a photo in the gallery through the picker that the button opens. */
	static void pickPhoto(Activity screen, View button) throws Exception {
		// The button opens a choice dialog; its first entry is taken, and it must start an
		// ACTION_PICK for a result.
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		// Inserting a row into MediaStore gives both a content URI and the file path (DATA) that
		// the app reads through it.
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor stored = screen.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		stored.moveToFirst();
		File file = new File(stored.getString(0));
		stored.close();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 8x8 JPEG is written at that path, so that reading and uploading the picked
			// photo find a file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker's answer is delivered as an OK result whose data is the inserted row's URI.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Logs in on the login screen that the app opened from this one. */
	static void logIn(Activity from) {
		// The login screen is the activity that the last click on the calling screen started.
		Activity login = Screens.next(from);
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// Waits until login finishes, which happens after the server's reply; StandIn.await gives
		// up after about 10 s.
		StandIn.await(login::isFinishing);
	}

	/** The requests or replies that the app logged, with this text. */
	static List<String> logged(String kind, String text) {
		List<String> found = new ArrayList<String>();
		// Only messages under the RequestSender tag are searched, and kind is matched as their
		// prefix, such as "request:" or "response:".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RequestSender")) {
			if (item.msg.startsWith(kind) && item.msg.contains(text)) found.add(item.msg);
		}
		return found;
	}

	/** The texts that a view shows, in order. */
	static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		// A view's own text comes before its children's texts. Views that are not shown and empty
		// texts are left out.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
