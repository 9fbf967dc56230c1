/*
 * Checks the home tab against the server run by the StandIn rule: banners, the channel, topic and
 * exhibit sections, recommended questions, the ad and question web pages, section order taken from
 * server config, and the image switcher. Most tests start with home(), which launches the app and
 * waits until the question list exists and has rows. The config test changes the server's data map
 * by reflection before the app loads, so the home screen builds its sections from the edited
 * config. HTML fetches go through HttpManager with a main-looper Handler that stores the page text
 * for StandIn.await.
 */
package com.selritra.paradise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.common.ImageSwitcherActivity;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.net.http.HttpManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The second start lands on the home tab; its requests have answered. */
	private static Activity home() {
		Screens.launch();
		Activity home = Screens.launch();
		// The question list may not be in the layout yet, hence the null check before reading its
		// count.
		StandIn.await(() -> home.findViewById(R.id.lv_recommend_questions) != null
				&& ((ListView) home.findViewById(R.id.lv_recommend_questions)).getCount() > 0);
		return home;
	}

	private static List<String> titles(Activity home, int list) {
		List<String> titles = new ArrayList<String>();
		ListView view = home.findViewById(list);
		// Every row must be an AdInfo, otherwise the cast fails the test.
		for (int i = 0; i < view.getCount(); i++) titles.add(((AdInfo) view.getItemAtPosition(i)).getAdTitle());
		return titles;
	}

	@Test
	public void homeShowsBannersSectionsAndQuestions() {
		Activity home = home();
		// One indicator dot per banner, three in all.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(List.of("小荷美术工作室", "小学奥数提高班"), titles(home, R.id.lv_channel));
		assertEquals(List.of("幼升小要准备什么？", "孩子学英语几岁开始好"), titles(home, R.id.lv_topic));
		assertEquals(List.of("英语绘本亲子阅读会", "英语嘉年华"), titles(home, R.id.lv_exhibit));
		assertEquals("3个热门问题", ((TextView) home.findViewById(R.id.tv_question_num)).getText().toString());
		assertEquals(2, ((ListView) home.findViewById(R.id.lv_recommend_questions)).getCount());
	}

	@Test
	public void bannerScrollsByItselfAndOpensTheAdPage() {
		Activity home = home();
		Gallery gallery = home.findViewById(R.id.gallery);
		ViewGroup dots = home.findViewById(R.id.viewGroup);
		// The second dot turning selected shows the gallery moved on its own before the click.
		StandIn.await(() -> dots.getChildAt(1).isSelected());
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		ShowAdWebActivity page = Screens.next(home);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The selected banner's ad page opens on the server's ad path with from=app.
		assertEquals(AppConfig.serverUrl + "/pages/ad/2.html?from=app", url);
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());
		String[] html = new String[1];
		// The handler runs on the main looper and keeps the page text from msg.obj for the wait
		// below.
		HttpManager.getInstance().fetchHtml(url, new Handler(Looper.getMainLooper(), msg -> {
			html[0] = (String) msg.obj;
			return true;
		}), false);
		StandIn.await(() -> html[0] != null);
		assertTrue(html[0].contains("<title>少儿才艺展演报名</title>"));
	}

	@Test
	public void missingPagesGiveTheirConnectionsBack() {
		String[] html = new String[1];
		Handler handler = new Handler(Looper.getMainLooper(), msg -> {
			html[0] = (String) msg.obj;
			return true;
		});
		// Two missing pages are fetched before a real one; the real one must still answer, so
		// failed fetches must not keep the connections they used.
		Thread pages = new Thread(() -> {
			for (String page : new String[] { "/pages/none.html", "/pages/none.html", "/pages/ad/2.html" }) {
				HttpManager.getInstance().fetchHtml(AppConfig.serverUrl + page, handler, false);
			}
		});
		// A daemon thread cannot keep the JVM alive if a fetch hangs.
		pages.setDaemon(true);
		pages.start();
		StandIn.await(() -> html[0] != null);
		assertTrue(html[0].contains("<title>少儿才艺展演报名</title>"));
	}

	@Test
	public void questionOpensItsPageOnTheServer() {
		Activity home = home();
		ListView questions = home.findViewById(R.id.lv_recommend_questions);
		// Clicking the first question opens its detail page under a fixed title.
		questions.performItemClick(questions.getChildAt(0), 0, 0);
		ShowAdWebActivity page = Screens.next(home);
		assertEquals("专家问答", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The URL carries a token and the question id, ending on the questionDetail anchor.
		assertTrue(url, url.startsWith(AppConfig.serverUrl + "/weixin/question/appQuestionDetail.do?tokenId="));
		assertTrue(url, url.endsWith("&questionId=1#questionDetail"));
	}

	/** Sections come in the order of search_config info_id 13, unknown types skipped, questions last; a refresh adds none. */
	@Test
	@SuppressWarnings("unchecked")
	public void sectionsFollowTheConfiguredOrder() throws Exception {
		Field api = StandInServer.class.getDeclaredField("api");
		api.setAccessible(true);
		// The server's private api field holds a data map whose config entry "13" lists [type,
		// title] pairs.
		Field data = api.get(standIn.server).getClass().getDeclaredField("data");
		data.setAccessible(true);
		Map<String, Object> config = (Map<String, Object>) ((Map<String, Object>) data.get(api.get(standIn.server))).get("config");
		// Type 99 is not a known section and must be skipped; exhibits come before channels as
		// listed.
		config.put("13", List.of(List.of(16, "推荐活动"), List.of(99, "其他"), List.of(1, "推荐培训")));
		Activity home = home();
		assertEquals(List.of("exhibit", "channel", "question"), sectionTags(home));
		ListView exhibits = home.findViewById(R.id.lv_exhibit);
		// A refresh is detected by the exhibit list getting a new adapter; sections must not be
		// added a second time.
		Object loaded = exhibits.getAdapter();
		((PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
		StandIn.await(() -> exhibits.getAdapter() != loaded);
		assertEquals(List.of("exhibit", "channel", "question"), sectionTags(home));
	}

	private static List<Object> sectionTags(Activity home) {
		List<Object> tags = new ArrayList<Object>();
		ViewGroup container = home.findViewById(R.id.view_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			// Only children with a tag are sections; untagged views in the container are ignored.
			if (container.getChildAt(i).getTag() != null) tags.add(container.getChildAt(i).getTag());
		}
		return tags;
	}

	@Test
	public void switcherDeletesAPictureAndReturnsOne() {
		// Two 4x4 bitmaps go into the shared cache the switcher shows and deletes from.
		AppConfig.bitmapCache = new ArrayList<Bitmap>(List.of(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		ImageSwitcherActivity switcher = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ImageSwitcherActivity.class)
				.putExtra("selected", 0));
		TextView number = switcher.findViewById(R.id.tv_middle_number);
		View pictures = switcher.findViewById(R.id.pic_switcher);
		// A leftward drag from x 200 to 100 moves to the second picture, so the counter reads 2/2.
		pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
		assertEquals("2/2", number.getText().toString());
		switcher.findViewById(R.id.btn_remove).performClick();
		// Confirming the dialog deletes the shown picture; idling the looper applies the posted
		// update.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1/1", number.getText().toString());
		assertEquals(1, AppConfig.bitmapCache.size());
		switcher.findViewById(R.id.btn_back).performClick();
		// Leaving after a deletion returns result code 1 to the caller.
		assertEquals(1, shadowOf(switcher).getResultCode());
	}
}
