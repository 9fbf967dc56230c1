/*
 * Drives the find tab through Robolectric with the StandIn rule: each test launches the app, opens
 * the tab, clicks through to a result screen, waits with StandIn.await for the asynchronous list
 * to fill, then checks the shown names or the started intents. The rule tests read the private
 * searchParams request of SearchResultBaseActivity by reflection and turn its search nodes into
 * sorted id=info pairs. Tests that change Defaults.pageSize or the location system properties
 * depend on restore running after each test, so later tests start from the same state.
 */
package com.selritra.paradise.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.where.*;
import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.OrderRecipient;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.LocationUtils;

/** The find tab: keyword search, channel, school and course results with their filters, and events. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

	/**
	 * JUnit builds a new test instance per test method, so each test gets its own rule.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Used by popupList to find the latest popup and by the paging test to read a string resource.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		// The tests that expect all five channels on the first page need the page size to stay
		// above five; the paging test lowers it to 2.
		Defaults.pageSize = 10;
		// Cleared even when a test never set them, which is harmless, so one cleanup serves every
		// test.
		System.clearProperty("paradise.location.lat");
		System.clearProperty("paradise.location.lon");
		System.clearProperty("paradise.location.city");
	}

	@Test
	public void theFindTabOpensSearchResultsEventsAndTheMap() {
		Activity home = findTab();
		// The two arrays are matched by index: buttons[i] must start screens[i], so a new button
		// needs its class at the same position.
		int[] buttons = { R.id.btn_search, R.id.tv_find_edu, R.id.tv_find_course, R.id.al_find_party, R.id.al_find_mapsearch };
		Class<?>[] screens = { SearchActivity.class, SearchResultActivity.class, SearchResultCourseActivity.class,
				ExhibitListActivity.class, ChannelsMapActivityNew.class };
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
			// only the launch from its own click.
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aKeywordSearchListsTheMatchingChannelsAndJoinsTheHistory() {
		Activity home = findTab();
		home.findViewById(R.id.btn_search).performClick();
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		ListView types = search.get().findViewById(R.id.listview_search_type);
		// With an empty search box the first search type only shows a toast and starts no screen.
		types.performItemClick(null, 0, 0);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search.get()).getNextStartedActivity());

		((EditText) search.get().findViewById(R.id.edit_search)).setText("启航");
		types.performItemClick(null, 0, 0);
		// Once a keyword is set, the same click opens the channel results for it.
		SearchResultActivity results = Screens.next(search.get());
		ListView list = results.findViewById(R.id.lvw_search);
		// The results come back asynchronously, so the list is read only after it has rows.
		StandIn.await(() -> names(list).size() > 0);
		assertEquals(List.of("启航英语(体育西校区)", "启航英语(北京路校区)"), names(list));
		// getView with a null convertView builds a fresh row; clicking it opens the detail of the
		// second channel, whose UserInfo travels in the intent.
		list.getAdapter().getView(1, null, list).performClick();
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(DetailChannelActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((UserInfo) detail.getSerializableExtra("WhereBasePo.key")).getRealName());

		// The first search screen is torn down before the tab opens a second one; the keyword
		// typed earlier must then appear at position 1 of its history list.
		search.pause().stop().destroy();
		home.findViewById(R.id.btn_search).performClick();
		SearchActivity again = Screens.next(home);
		ListView history = again.findViewById(R.id.lvw_search);
		assertEquals("启航", history.getItemAtPosition(1));
		history.performItemClick(null, 1, 0);
		// Clicking a history entry starts a search that carries that keyword.
		assertEquals("启航", shadowOf(again).getNextStartedActivity().getStringExtra("searchKeyWords.key"));
	}

	@Test
	public void anAreaAndACategoryNarrowTheChannelsAndTheSortOrdersThem() {
		SearchResultActivity results = channelResults();
		ListView list = results.findViewById(R.id.lvw_search);
		assertEquals(5, names(list).size());
		// The sort popup keeps all five channels, so the wait watches the second name change
		// rather than the count.
		results.findViewById(R.id.flyt_sort).performClick();
		popupList(R.id.lvw_filter).performItemClick(null, 2, 0);
		StandIn.await(() -> names(list).get(1).equals("乐动少儿舞蹈中心"));
		assertEquals(List.of("启航英语(体育西校区)", "乐动少儿舞蹈中心", "启航英语(北京路校区)", "小荷美术工作室", "海豚游泳馆"), names(list));

		results.findViewById(R.id.flyt_nearby).performClick();
		// Both lists come from the same popup and are fetched once; area clicks refill the street
		// list in place.
		ListView areas = popupList(R.id.lvw_area), streets = popupList(R.id.lvw_street);
		StandIn.await(() -> areas.getCount() == 5);
		assertEquals("天河区", ((FilterItem) areas.getItemAtPosition(2)).getName());
		areas.performItemClick(null, 4, 0);
		// A second area is picked before the first area's streets arrive; after settling, the
		// street list must hold the second area's four streets, so a late answer for the first
		// area must not overwrite it.
		areas.performItemClick(null, 2, 0); // before the first area's streets came
		Screens.settle(results);
		assertEquals(4, streets.getCount());
		// The first street narrows the five channels to three.
		streets.performItemClick(null, 0, 0);
		StandIn.await(() -> names(list).size() == 3);
		assertEquals(List.of("启航英语(体育西校区)", "乐动少儿舞蹈中心", "海豚游泳馆"), names(list));

		results.findViewById(R.id.flyt_category).performClick();
		// The category popup reuses the lvw_area and lvw_street ids for its parent and leaf lists.
		ListView fathers = popupList(R.id.lvw_area), leaves = popupList(R.id.lvw_street);
		StandIn.await(() -> fathers.getCount() == 5);
		fathers.performItemClick(null, 3, 0);
		// The same race as with areas: the earlier parent's leaves must not replace the later
		// one's.
		fathers.performItemClick(null, 2, 0);
		Screens.settle(results);
		assertEquals(4, leaves.getCount());
		assertEquals("舞蹈", ((FilterItem) leaves.getItemAtPosition(3)).getName());
		// Picking the fourth leaf leaves a single channel.
		leaves.performItemClick(null, 3, 0);
		StandIn.await(() -> names(list).size() == 1);
		assertEquals(List.of("乐动少儿舞蹈中心"), names(list));
	}

	@Test
	public void nearerFirstAndNearbyUseTheLocation() {
		// A fixed position and city are set before the app starts; restore clears them afterwards.
		System.setProperty("paradise.location.lat", "23.1000");
		System.setProperty("paradise.location.lon", "113.2720");
		System.setProperty("paradise.location.city", "广州市");
		Activity home = findTab();
		home.findViewById(R.id.al_find_party).performClick();
		// The events list is the refreshable view inside the PullToRefreshListView.
		ListView events = ((PullToRefreshListView) Screens.next(home).findViewById(R.id.listView_exhibit)).getRefreshableView();
		// The list can hold rows that are not events, so the wait asks for more than one row.
		StandIn.await(() -> events.getCount() > 1);
		// With a known position the two events come in the reverse of the order the events test
		// sees without one.
		assertEquals(List.of("小画家作品展", "英语绘本亲子阅读会"), names(events));
		// Reuses the same home screen so the results open under the same location.
		SearchResultActivity results = channelResults(home);
		ListView list = results.findViewById(R.id.lvw_search);
		// With a position set, the five channels come nearest first.
		assertEquals(List.of("小荷美术工作室", "启航英语(北京路校区)", "启航英语(体育西校区)", "海豚游泳馆", "乐动少儿舞蹈中心"), names(list));

		results.findViewById(R.id.flyt_nearby).performClick();
		ListView areas = popupList(R.id.lvw_area), streets = popupList(R.id.lvw_street);
		// The second area entry lists distances instead of streets; its first choice is named 500.
		areas.performItemClick(null, 1, 0);
		assertEquals("500", ((FilterItem) streets.getItemAtPosition(0)).getName());
		// Choosing that distance keeps only the channel closest to the set position.
		streets.performItemClick(null, 0, 0);
		StandIn.await(() -> names(list).size() == 1);
		assertEquals(List.of("小荷美术工作室"), names(list));
	}

	@Test
	public void aCourseSearchBySubjectListsEachChannelsCoursesUntilNoneAreLeft() {
		Activity home = findTab();
		home.findViewById(R.id.tv_find_course).performClick();
		SearchResultCourseActivity results = Screens.next(home);
		ListView list = results.findViewById(R.id.lvw_search);
		StandIn.await(() -> names(list).size() == 5);
		// A fresh row for the fourth channel; its inner myList starts with three courses.
		View dance = list.getAdapter().getView(3, null, list);
		ListView shown = dance.findViewById(R.id.myList);
		assertEquals(3, shown.getAdapter().getCount());
		// Load more in a row fetches further courses for that channel only and appends them to the
		// same inner list.
		dance.findViewById(R.id.loadMore).performClick();
		StandIn.await(() -> shown.getAdapter().getCount() == 4);
		assertEquals("少儿钢琴启蒙", ((Product) shown.getAdapter().getItem(3)).getCourseName());

		results.findViewById(R.id.flyt_subject).performClick();
		ListView subjects = popupList(R.id.lvw_filter);
		// The subject list fills asynchronously; position 5 holds the subject that matches only
		// one channel.
		StandIn.await(() -> subjects.getCount() == 7);
		assertEquals("舞蹈", ((FilterItem) subjects.getItemAtPosition(5)).getName());
		subjects.performItemClick(null, 5, 0);
		StandIn.await(() -> names(list).size() == 1);
		assertEquals(List.of("乐动少儿舞蹈中心"), names(list));
		View row = list.getAdapter().getView(0, null, list);
		ListView courses = row.findViewById(R.id.myList);
		assertEquals(3, courses.getAdapter().getCount());
		View more = row.findViewById(R.id.loadMore);
		// The row still offers load more while it shows three courses.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// When the channel has no further courses, load more shows this toast and hides itself;
		// the wait is on the toast because the request is asynchronous.
		StandIn.await(() -> "该校区没有更多课程了哦.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void theSchoolFilterScreensReturnTheirPick() {
		SearchResultActivity channels = channelResults();
		// The category button opens a dialog; its school button starts a second
		// SearchResultActivity that lists schools.
		channels.findViewById(R.id.btn_category).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_school).performClick();
		SearchResultActivity schools = Screens.next(channels);
		ListView list = schools.findViewById(R.id.lvw_search);
		StandIn.await(() -> names(list).size() == 2);

		schools.findViewById(R.id.flyt_studysection).performClick();
		// The study section filter is a separate FilterActivity started for a result, not a popup.
		FilterActivity sections = Screens.next(schools);
		ListView choices = sections.findViewById(R.id.lvw_filter);
		StandIn.await(() -> choices.getCount() == 5);
		choices.performItemClick(null, 2, 0);
		// FilterActivity answers under request code 1001 and AreaActivity under 1000; returnTo
		// checks the code before delivering the result.
		returnTo(schools, sections, 1001);
		StandIn.await(() -> names(list).size() == 1);
		assertEquals(List.of("广州市天河区体育东路小学"), names(list));

		schools.findViewById(R.id.flyt_nearby).performClick();
		AreaActivity area = Screens.next(schools);
		ListView areas = area.findViewById(R.id.lvw_area);
		StandIn.await(() -> areas.getCount() == 5);
		areas.performItemClick(null, 2, 0);
		// Two areas in a row: after settling, the streets shown are those of the last area
		// clicked.
		areas.performItemClick(null, 4, 0);
		ListView streets = area.findViewById(R.id.lvw_street);
		Screens.settle(area);
		assertEquals(3, streets.getCount());
		streets.performItemClick(null, 0, 0);
		// Picking the first street sets a result whose filter item carries the name of the last
		// area, not the first.
		assertEquals("海珠区", ((FilterItem) shadowOf(area).getResultIntent().getSerializableExtra("whereFilter.key")).getName());
		returnTo(schools, area, 1000);
		StandIn.await(() -> names(list).isEmpty());
		// The section and area filters each keep their own node, so both appear together; the
		// pairs are sorted as strings.
		assertEquals("[12=2, 3=海珠区]", pairs(schools));

		// Changing the manual city makes the next area picker list that city's districts.
		LocationUtils.setManualCity(schools, "南京市");
		schools.findViewById(R.id.flyt_nearby).performClick();
		ListView nanjing = Screens.next(schools).findViewById(R.id.lvw_area);
		StandIn.await(() -> nanjing.getCount() == 5);
		assertEquals("鼓楼区", ((FilterItem) nanjing.getItemAtPosition(2)).getName());
	}

	@Test
	public void theEventsOfACityOpenTheirPage() {
		Activity home = findTab();
		home.findViewById(R.id.al_find_party).performClick();
		ExhibitListActivity events = Screens.next(home);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.listView_exhibit)).getRefreshableView();
		StandIn.await(() -> list.getCount() > 1);
		assertEquals(List.of("英语绘本亲子阅读会", "小画家作品展"), names(list));
		int first = 0;
		while (!(list.getItemAtPosition(first) instanceof OrderRecipient)) first++;
		list.getAdapter().getView(first, null, list).performClick();
		Intent page = shadowOf(events).getNextStartedActivity();
		// The event page receives the clicked event itself as a serializable extra.
		assertEquals("英语绘本亲子阅读会", ((OrderRecipient) page.getSerializableExtra("exhibitInfo")).getName());
	}

	// ---- rules ----

	@Test
	public void eachFilterWritesItsSearchNodeAndTheAreaValueDropsFifty() {
		// The rule tests call applyFilter directly with a request code, a type id and the picked
		// item, then settle and read the built request.
		SearchResultActivity results = channelResults();
		// Before any filter the request holds a single search node: id 2 with the city name.
		assertArrayEquals(new String[] { "2", "广州市" }, nodes(results).get(0));
		// An area pick (1000) adds a node keyed by the item's type id with its name; a category
		// leaf (1001) adds one with its value, giving 4=天河北路 and 5=23.
		results.applyFilter(1000, "0", new FilterItem("天河北路", "", "4"));
		results.applyFilter(1001, "5", leaf("舞蹈", "5", "23"));
		settle(results);
		assertEquals("[4=天河北路, 5=23]", pairs(results));
		// A category item with empty type and value removes the category node.
		results.applyFilter(1001, "5", new FilterItem("全部", "", ""));
		// A distance item named 500 replaces the street node with node 0; its info is sent fifty
		// lower, so 500 becomes 450.
		results.applyFilter(1000, "0", new FilterItem("500", "", "0"));
		settle(results);
		assertEquals("[0=450]", pairs(results));
		// An area item with an empty name still writes its node, with empty info.
		results.applyFilter(1000, "0", new FilterItem("", "", "3"));
		settle(results);
		assertEquals("[3=]", pairs(results));
		results.applyFilter(1000, "0", new FilterItem("广州市", "", "2"));
		// Code 1002 is the sort: with a null item it sets search_sort to the given type id and
		// adds no node.
		results.applyFilter(1002, "4", null);
		settle(results);
		assertEquals("[2=广州市]", pairs(results));
		assertEquals("4", value(results, "search_sort"));
	}

	@Test
	public void pagesAskFromTheShownCountAndAShortPageEndsPaging() {
		// With two rows per page the five channels need three pages: 2, 2 and 1.
		Defaults.pageSize = 2;
		SearchResultActivity results = channelResults();
		ListView list = results.findViewById(R.id.lvw_search);
		assertEquals(2, names(list).size());
		for (int page = 1; page <= 2; page++) {
			// After each page the list shows page * 2 rows, and the next request must start from
			// that count: 2, then 4.
			int shown = page * 2;
			results.onLoadMore();
			assertEquals(String.valueOf(shown), value(results, "start_num"));
			StandIn.await(() -> names(list).size() > shown);
		}
		// The third page returned one row, short of the page size, which ends paging.
		assertEquals(5, names(list).size());
		results.onLoadMore();
		Screens.settle(results);
		// A further load more after the short page leaves start_num at 4 and does not show the
		// no-data toast.
		assertEquals("4", value(results, "start_num"));
		assertNotEquals(app.getString(R.string.data_null), ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private Activity findTab() {
		// The app is launched twice and the screen from the second launch is used.
		Screens.launch();
		Activity home = Screens.launch();
		home.findViewById(R.id.find).performClick();
		// Lets the tab switch and its requests finish before the caller clicks its buttons.
		Screens.settle(home);
		return home;
	}

	private SearchResultActivity channelResults() {
		return channelResults(findTab());
	}

	private SearchResultActivity channelResults(Activity home) {
		home.findViewById(R.id.tv_find_edu).performClick();
		SearchResultActivity results = Screens.next(home);
		ListView list = results.findViewById(R.id.lvw_search);
		// Waits for the first rows so callers can assert on the list right away.
		StandIn.await(() -> names(list).size() > 0);
		return results;
	}

	private static void settle(Activity screen) {
		Screens.settle(screen);
	}

	private ListView popupList(int id) {
		// Returns from the latest popup shown anywhere in the app, so it must be called after the
		// click that opens the popup.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Hands the picker's result to the screen that asked for it with this request code. */
	private static void returnTo(Activity caller, Activity picker, int request) {
		// The caller's pending startActivityForResult must carry the expected code; the picker's
		// result code and intent are then delivered as if it had finished.
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(request, asked.requestCode);
		shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static FilterItem leaf(String name, String typeId, String value) {
		// The fourth argument is fixed at "6"; the value set next is what the category node
		// reports, not the name.
		FilterItem item = new FilterItem(name, "", typeId, "6");
		item.setValue(value);
		return item;
	}

	/**
	 * Only UserInfo and OrderRecipient rows give a name; other rows are skipped, so the returned
	 * size can be smaller than getCount.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof UserInfo) names.add(((UserInfo) item).getUserName());
			if (item instanceof OrderRecipient) names.add(((OrderRecipient) item).getName());
		}
		return names;
	}

	private static HttpRequest params(Activity screen) {
		try {
			// searchParams is declared on the base class, so the lookup uses
			// SearchResultBaseActivity rather than the screen's own class.
			Field field = SearchResultBaseActivity.class.getDeclaredField("searchParams");
			field.setAccessible(true);
			return (HttpRequest) field.get(screen);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test as an AssertionError instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	private static String value(Activity screen, String name) {
		// String.valueOf turns a missing value into the text "null".
		return String.valueOf(params(screen).getValueByPath(name));
	}

	/** The search nodes the screen sends, as [search_id, search_info]. */
	private static List<String[]> nodes(Activity screen) {
		List<String[]> nodes = new ArrayList<String[]>();
		for (Node node : params(screen).getNodesByPath("search")) {
			ParentNode search = (ParentNode) node;
			// Both child values go through String.valueOf, so a missing info reads as "null" and
			// an empty one as "".
			nodes.add(new String[] { String.valueOf(search.getChildValue("search_id")), String.valueOf(search.getChildValue("search_info")) });
		}
		return nodes;
	}

	private static String pairs(Activity screen) {
		List<String> pairs = new ArrayList<String>();
		for (String[] node : nodes(screen)) pairs.add(node[0] + "=" + node[1]);
		// Sorting makes the result independent of the order nodes were added; as strings, "12=2"
		// sorts before "3=…".
		java.util.Collections.sort(pairs);
		return pairs.toString();
	}
}
