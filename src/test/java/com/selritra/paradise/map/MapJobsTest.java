/*
 * Robolectric tests that drive the app's map screens end to end on the Baidu map classes. Each
 * test opens the find tab, enters the channels map or the search results' map mode, and checks the
 * map centre, markers, lists, route plans and the intents the screens start. The device's position
 * comes from system properties under "paradise.location.", which device() sets before each test
 * and restore() clears after it. A test that calls restore() first therefore runs with no fix.
 * Replies arrive asynchronously, so StandIn.await polls until they reach the views, and private
 * fields are reached by reflection.
 */
package com.selritra.paradise.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.SearchResultActivity;
import com.selritra.paradise.activity.where.map.*;
import com.selritra.paradise.controller.MapResultController;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.search.request.ChannelSearchRequest;
import com.selritra.paradise.view.map.ChannelOverlay;

/** Maps, location and routes on the Baidu stand-ins: the channels map, routes, an address on the map, the results' map mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi") // a phone's screen: the markers around the fix lie on it
public class MapJobsTest {

	/**
	 * Rule that every test runs under; the asynchronous replies the tests wait on are awaited
	 * through StandIn.await.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/** The device stands on 天河路 in 广州; 启航英语(北京路校区) is the nearest channel, 2609 m west. */
	private static final String[] PLACE = { "lat", "23.1300", "lon", "113.3000", "city", "广州市", "district", "天河区",
			"street", "天河路", "streetNumber", "385号" };
	/**
	 * Address of the nearest channel; the plan rows, the guide's destination name, the step text
	 * and the detail screen's address button all end with it.
	 */
	private static final String BEIJINGLU = "北京路238号名盛广场8楼";

	@Before
	public void device() {
		// PLACE holds key and value pairs, read two at a time, so index 0 gives the key and index
		// 1 its value, as paradise.location.lat set to 23.1300.
		for (int i = 0; i < PLACE.length; i += 2) System.setProperty("paradise.location." + PLACE[i], PLACE[i + 1]);
	}

	@After
	public void restore() {
		// Clears the same keys so no later test inherits a fix; a test can also call this first to
		// run without one.
		for (int i = 0; i < PLACE.length; i += 2) System.clearProperty("paradise.location." + PLACE[i]);
	}

	@Test
	public void theMapCentresOnTheFixShowsTheChannelsAroundItAndSearchesAgainAfterALongMove() {
		ChannelsMapActivityNew map = map(findTab());
		MapView view = map.getMapView();
		// The centre is in microdegrees: 23.1300 × 1e6 = 23130000 and 113.3000 × 1e6 = 113300000,
		// so the map centres on the PLACE fix.
		assertEquals(23130000, view.getMapCenter().getLatitudeE6());
		assertEquals(113300000, view.getMapCenter().getLongitudeE6());
		// The label joins the district, street and street number from PLACE.
		assertEquals("定位：天河区天河路385号", text(map, R.id.txt_location));
		ListView list = map.findViewById(R.id.myList);
		assertEquals(View.VISIBLE, map.findViewById(R.id.middleLayout).getVisibility());
		assertEquals("附近培训网点(5)", text(map, R.id.tv_name));
		assertEquals(List.of("启航英语(北京路校区)", "启航英语(体育西校区)", "乐动少儿舞蹈中心", "海豚游泳馆", "小荷美术工作室"), names(list));
		ChannelOverlay markers = channels(map);
		// One marker per listed channel; the first marker is the nearest channel, at 23.129°,
		// 0.001° south of the fix.
		assertEquals(5, markers.markers.size());
		assertEquals(23129000, markers.markers.get(0).getPoint().getLatitudeE6());

		// The move to 32.06°, 118.78° is far beyond 2500 m, so a new search runs; the same overlay
		// object is then refilled with three markers.
		view.getController().animateTo(new GeoPoint(32060000, 118780000));
		StandIn.await(() -> names(list).size() == 3);
		assertEquals(List.of("启航英语(湖南路校区)", "思维乐数学(珠江路校区)", "思维乐数学(江东校区)"), names(list));
		assertEquals(3, markers.markers.size());
	}

	@Test
	public void aKeywordOrACategoryNarrowsTheMapsChannelsAndAllCategoriesWidensThemAgain() {
		ChannelsMapActivityNew map = map(findTab());
		ListView list = map.findViewById(R.id.myList);
		EditText edit = map.findViewById(R.id.edit_search);
		edit.setText("启航");
		// Sending the IME search action runs the keyword search, which leaves only the two names
		// containing the keyword.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.await(() -> names(list).size() == 2);
		assertEquals(List.of("启航英语(北京路校区)", "启航英语(体育西校区)"), names(list));

		map.findViewById(R.id.imgv_delete).performClick();
		map.findViewById(R.id.tv_text_right).performClick();
		// The category list is in the latest popup window, not in the activity's views, so it is
		// found through the application's shadow.
		ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_big_category);
		// Waits for both the five top categories and the third row's subcategory grid, since both
		// fill in after the popup opens.
		StandIn.await(() -> categories.getCount() == 5 && grid(categories, 2).getVisibility() == View.VISIBLE);
		assertEquals("艺术培训", ((FilterItem) categories.getItemAtPosition(2)).getName());
		assertEquals(4, grid(categories, 2).getCount());
		// Position and id 3 pick the fourth and last entry of the four-entry grid; the button's
		// label then shows that subcategory.
		grid(categories, 2).performItemClick(null, 3, 3); // 舞蹈
		StandIn.await(() -> names(list).size() == 1);
		assertEquals(List.of("乐动少儿舞蹈中心"), names(list));
		assertEquals("舞蹈", text(map, R.id.tv_text_right));

		map.findViewById(R.id.tv_text_right).performClick();
		// Clicking the name in row 0 widens the search again: the list returns to five and the
		// button's label resets.
		categories.getAdapter().getView(0, null, categories).findViewById(R.id.tv_big_category_name).performClick();
		StandIn.await(() -> names(list).size() == 5);
		assertEquals("筛选", text(map, R.id.tv_text_right));
	}

	@Test
	public void aMarkersRouteButtonsPlanTheWayThereAndAPlanListsItsSteps() {
		ChannelsMapActivityNew map = map(findTab());
		// Tapping marker 0, the nearest channel, shows the bottom traffic bar whose buttons open
		// the plan screen.
		tapMarker(map, 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_bottom_traffic).getVisibility());
		map.findViewById(R.id.imgbtn_drive).performClick();
		MapRoutePlanResultActivity plans = Screens.next(map);
		ListView list = plans.findViewById(R.id.lvw_search);
		TextView taxi = plans.findViewById(R.id.txt_taxiprice);
		StandIn.await(() -> list.getCount() == 1);
		// Only the first four texts of plan row 0 are checked: index, from and to, duration and
		// total distance.
		assertEquals("[1, 天河路-" + BEIJINGLU + ", 约5分钟, 全程2609米]", texts(list.getAdapter().getView(0, null, list)).subList(0, 4).toString());
		// Driving hides the taxi fare, transit shows it and walking hides it again, so each switch
		// is awaited on that view.
		assertEquals(View.GONE, taxi.getVisibility());

		plans.findViewById(R.id.imgbtn_transit).performClick();
		StandIn.await(() -> taxi.getVisibility() == View.VISIBLE);
		assertEquals("打车费约：10元", taxi.getText().toString());
		plans.findViewById(R.id.imgbtn_walk).performClick();
		StandIn.await(() -> taxi.getVisibility() == View.GONE);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("约31分钟"));

		list.performItemClick(null, 0, 0);
		// The intent the plan screen started is built into a real activity so the steps screen
		// runs its own lifecycle.
		ActivityController<MapDetailsRoutePlanActivity> detail = Robolectric
				.buildActivity(MapDetailsRoutePlanActivity.class, shadowOf(plans).getNextStartedActivity()).setup();
		// The steps are read from the recreated instance, so they must survive the rebuild.
		ListView steps = detail.recreate().get().findViewById(R.id.myList); // as after a rotation
		assertEquals(List.of("步行2609米，到达" + BEIJINGLU), texts(steps.getAdapter().getView(0, null, steps)));
	}

	@Test
	public void theGuideHandsTheRouteToTheBaiduAppOrElseToItsWebPage() {
		ChannelsMapActivityNew map = map(findTab());
		tapMarker(map, 0);
		map.findViewById(R.id.ll_traffic).performClick();
		ListView route = map.findViewById(R.id.listView_route);
		// Waits until the route list under the marker has its two entries.
		StandIn.await(() -> route.getCount() == 2);
		assertEquals("5分钟 / 2609", text(route.getAdapter().getView(0, null, route), R.id.tv_route_desc));
		// The coordinates appear shortened: 23.1300 becomes 23.13 and 113.3000 becomes 113.3; the
		// origin name is the street and the region is the city from PLACE.
		String ends = "origin=latlng:23.13,113.3|name:天河路&destination=latlng:23.129,113.2745|name:" + BEIJINGLU + "&mode=driving&region=广州市";
		map.findViewById(R.id.btn_guide).performClick();
		Intent app = shadowOf(map).getNextStartedActivity();
		// Robolectric starts the intent without resolving it, so the app's direction intent is
		// recorded as is.
		assertEquals("com.baidu.BaiduMap", app.getPackage());
		assertEquals("bdapp://map/direction?" + ends + "&referer=com.selritra.paradise", app.getDataString());

		// A device without the Baidu map app, with a browser.
		shadowOf(map.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("a.browser", "a.browser.Main");
		// Registers one activity that handles plain http VIEW intents, standing for a browser.
		shadowOf(map.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(map.getPackageManager()).addIntentFilterForActivity(browser, web);
		map.findViewById(R.id.btn_guide).performClick();
		// The web link carries the same ends as the app link, with output=html in place of the
		// referer.
		assertEquals("http://api.map.baidu.com/direction?" + ends + "&output=html", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void anAddressOnTheMapShowsBothEndsAndTheDrivingRouteBetweenThem() {
		ChannelsMapActivityNew map = map(findTab());
		// Clicking the row hides the middle list, and tapping a marker brings it back with only
		// that channel.
		map.findViewById(R.id.myrow).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.middleLayout).getVisibility());
		tapMarker(map, 0);
		ListView list = map.findViewById(R.id.myList);
		assertEquals(View.VISIBLE, map.findViewById(R.id.middleLayout).getVisibility());
		assertEquals(List.of("启航英语(北京路校区)"), names(list));
		list.performItemClick(null, 0, 0);
		DetailChannelActivity detail = Screens.next(map);
		// The detail screen loads its address asynchronously, so the button is awaited before it
		// is clicked.
		StandIn.await(() -> BEIJINGLU.equals(text(detail, R.id.btn_address)));
		detail.findViewById(R.id.btn_address).performClick();
		MapGeoCoderActivity geo = Screens.next(detail);
		Screens.settle(geo);
		// Overlay 0 holds both ends: item 0 is the fix, at latitude 23130000, and item 1 the
		// channel, at longitude 113.2745 × 1e6 = 113274500.
		ItemizedOverlay<?> ends = (ItemizedOverlay<?>) geo.getMapView().getOverlays().get(0);
		assertEquals(23130000, ends.getItem(0).getPoint().getLatitudeE6());
		assertEquals(113274500, ends.getItem(1).getPoint().getLongitudeE6());
		// A null third item shows that the overlay holds exactly two ends; overlay 1 is the
		// driving route.
		assertNull(ends.getItem(2));
		assertTrue(geo.getMapView().getOverlays().get(1) instanceof RouteOverlay);
		assertEquals("启航英语(北京路校区)", text(geo, R.id.tv_route_channel_name));
		ListView route = geo.findViewById(R.id.listView_route);
		assertEquals("5分钟 / 2609", text(route.getAdapter().getView(0, null, route), R.id.tv_route_desc));
	}

	@Test
	public void theResultsMapShowsAPageOfMarkersWhosePopupOpensDetailRouteAndNearby() {
		SearchResultActivity results = resultsMap(findTab());
		MarkerOverlayView shown = new MarkerOverlayView(results);
		// A page holds exactly five markers: item 4 exists and item 5 is null.
		assertNotNull(shown.markers.getItem(4));
		assertNull(shown.markers.getItem(5));
		// Touching a marker adds its popup as the map's only child.
		touch(shown.view, shown.markers.getItem(0).getPoint());
		assertEquals(1, shown.view.getChildCount());
		// The bottom-left pixel is turned into a GeoPoint that touch turns back into that pixel;
		// it hits no marker, so the popup closes.
		touch(shown.view, shown.view.getProjection().fromPixels(0, shown.view.getHeight() - 1));
		assertEquals(0, shown.view.getChildCount());
		touch(shown.view, shown.markers.getItem(0).getPoint());
		View bubble = shown.view.getChildAt(0);
		assertEquals("启航英语(北京路校区)", text(bubble, R.id.txt_name));
		bubble.findViewById(R.id.btn_details).performClick();
		assertEquals(DetailChannelActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
		bubble.findViewById(R.id.btn_mapgo).performClick();
		Intent route = shadowOf(results).getNextStartedActivity();
		assertEquals(MapRoutePlanResultActivity.class.getName(), route.getComponent().getClassName());
		// The route intent carries search type 0 in its extras.
		assertEquals(0, route.getIntExtra("searchType.key", -1));
		bubble.findViewById(R.id.btn_nearby).performClick();
		// The nearby search refills the same marker layer around the channel, leaving two markers;
		// the second is at 23.1005°.
		StandIn.await(() -> shown.markers.getItem(2) == null);
		assertEquals(23100500, shown.markers.getItem(1).getPoint().getLatitudeE6());
	}

	// ---- rules ----

	@Test
	public void theMapSearchesAgainOnlyAfterMoving2500MetresFromTheLastSearchAtStreetZoom() {
		// Each check reads the latitude of the last request the screen sent, so an unchanged value
		// means no new search ran.
		ChannelsMapActivityNew map = map(findTab());
		MapView view = map.getMapView();
		assertEquals(23.13, sentLatitude(map), 1e-9);
		// 23151500 − 23130000 = 21500 µ°, that is 0.0215° or about 2391 m at 111.2 km per degree,
		// which is under 2500 m, so no search runs.
		moveTo(view, 23151500); // 2391 m north of the last search
		assertEquals(23.13, sentLatitude(map), 1e-9);
		// 0.0226° is about 2513 m, which is over 2500 m, so the request now carries 23.1526.
		moveTo(view, 23152600); // 2513 m from it
		assertEquals(23.1526, sentLatitude(map), 1e-9);
		view.getController().setZoom(11);
		// At zoom 11 no search is sent, yet this point becomes the base for the next distance.
		moveTo(view, 23200000); // too far out to search, yet the next move is measured from here
		view.getController().setZoom(15);
		// 23.21° is 0.01°, about 1112 m, from the zoom-11 point, so nothing is sent, although it
		// is about 6383 m from the last search.
		moveTo(view, 23210000);
		assertEquals(23.1526, sentLatitude(map), 1e-9);
	}

	@Test
	public void onlyGpsAndNetworkFixesCountAndWithoutOneTheRouteIsRefused() throws Exception {
		// Clears the location properties before the screens start, so they get no fix.
		restore();
		Activity home = findTab();
		ChannelsMapActivityNew map = map(home);
		assertEquals("无法定位到当前位置", ShadowToast.getTextOfLatestToast());
		// Without a fix the map centre stays at latitude 0.
		assertEquals(0, map.getMapView().getMapCenter().getLatitudeE6());
		// A network-type fix passed straight to the screen's listener centres the map on it:
		// 23.129 × 1e6 = 23129000.
		map.new BaiduLocationListener().onReceiveLocation(fix(BDLocation.TypeNetWorkLocation, 23.129, 113.2745));
		assertEquals(23129000, map.getMapView().getMapCenter().getLatitudeE6());

		SearchResultActivity results = resultsMap(home);
		MarkerOverlayView shown = new MarkerOverlayView(results);
		touch(shown.view, shown.markers.getItem(0).getPoint());
		shown.view.getChildAt(0).findViewById(R.id.btn_mapgo).performClick();
		// The route button refuses with a toast and starts no activity.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(results).getNextStartedActivity());
	}

	// ---- helpers ----

	private static Activity findTab() {
		// The result of the second launch is used, as a later start of the app.
		Screens.launch();
		Activity home = Screens.launch();
		home.findViewById(R.id.find).performClick();
		Screens.settle(home);
		return home;
	}

	private static ChannelsMapActivityNew map(Activity home) {
		home.findViewById(R.id.al_find_mapsearch).performClick();
		ChannelsMapActivityNew map = Screens.next(home);
		Screens.settle(map);
		return map;
	}

	private static SearchResultActivity resultsMap(Activity home) {
		home.findViewById(R.id.tv_find_edu).performClick();
		SearchResultActivity results = Screens.next(home);
		ListView list = results.findViewById(R.id.lvw_search);
		// Waits for search results before switching the screen to map mode.
		StandIn.await(() -> names(list).size() > 0);
		results.findViewById(R.id.imgbtn_map).performClick();
		// Runs main-looper work due within 100 ms so the map fragment and its overlays are in
		// place.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return results;
	}

	/** The results screen's map and its marker layer. */
	private static class MarkerOverlayView {
		/**
		 * The map view inside the fragment tagged "map_fragment".
		 */
		final MapView view;
		final MapResultController.MarkerOverlay markers;

		MarkerOverlayView(SearchResultActivity results) {
			view = ((SupportMapFragment) results.getSupportFragmentManager().findFragmentByTag("map_fragment")).getMapView();
			// Overlay 0 is taken to be the marker layer; the cast fails if another overlay comes
			// first.
			markers = (MapResultController.MarkerOverlay) view.getOverlays().get(0);
		}
	}

	/** The grid of a category's subcategories in the map's filter. */
	private static GridView grid(ListView categories, int row) {
		// Asks the adapter for the row's view with no view to reuse, so each call builds the row
		// from the adapter's current data.
		return categories.getAdapter().getView(row, null, categories).findViewById(R.id.gridView_map_filter);
	}

	private static ChannelOverlay channels(ChannelsMapActivityNew map) {
		// Overlay 0 of the channels map is the channel marker layer.
		return (ChannelOverlay) map.getMapView().getOverlays().get(0);
	}

	private static void tapMarker(ChannelsMapActivityNew map, int index) {
		touch(map.getMapView(), channels(map).markers.get(index).getPoint());
	}

	/** A finger's touch on the map view at the point's place on the screen. */
	private static void touch(MapView view, GeoPoint at) {
		Point p = view.getProjection().toPixels(at, null);
		// The projected pixel must lie inside the view, or the touch would land on nothing and the
		// test would fail for the wrong reason.
		assertTrue(p + " is off the map", p.x >= 0 && p.y >= 0 && p.x < view.getWidth() && p.y < view.getHeight());
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// A down and an up at the same time and place make a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static void moveTo(MapView view, int latitudeE6) {
		// The longitude stays at 113.3°, so only the latitude changes and distances are plain
		// north–south.
		view.getController().animateTo(new GeoPoint(latitudeE6, 113300000));
		// Runs the map's pending callbacks so any search the move triggers is sent before the next
		// check.
		ShadowLooper.idleMainLooper();
	}

	private static double sentLatitude(ChannelsMapActivityNew map) {
		try {
			Field field = ChannelsMapActivityNew.class.getDeclaredField("searchRequester");
			field.setAccessible(true);
			// Reads the private request holder and returns the map_y value it last sent, which the
			// tests compare with latitudes.
			return (Double) ((ChannelSearchRequest) field.get(map)).request.getValueByPath("map_y");
		} catch (ReflectiveOperationException e) {
			// Turns a missing field or denied access into a test failure.
			throw new AssertionError(e);
		}
	}

	/** A fix of the given type, as the location SDK reports it. */
	private static BDLocation fix(int type, double latitude, double longitude) throws Exception {
		BDLocation fix = new BDLocation();
		Object[][] fields = { { "locType", type }, { "latitude", latitude }, { "longitude", longitude } };
		for (Object[] f : fields) {
			// Writes BDLocation's private fields named locType, latitude and longitude by
			// reflection; Field.set unboxes each value into its primitive field.
			Field field = BDLocation.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(fix, f[1]);
		}
		return fix;
	}

	private static String text(Activity screen, int id) {
		// Searches from the window's decor view so any view in the screen can be found.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The non-empty texts under a view, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Empty texts are skipped, and children are visited depth-first in child order, so the
		// list follows the layout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows whose item is not a UserInfo are skipped, so only channel names are returned.
			if (list.getItemAtPosition(i) instanceof UserInfo) names.add(((UserInfo) list.getItemAtPosition(i)).getUserName());
		}
		return names;
	}
}
