/*
 * Opens the city picker from the home tab and checks its list, letter bar and search box. The
 * picker's list is filled asynchronously, so picker() waits for an adapter before any test reads
 * it. Rows are built with getView so names can be read without laying the list out. Picking a city
 * finishes the picker, stores the manual city and its coordinates, and the home screen shows that
 * city once it receives the result.
 */
package com.selritra.paradise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.common.CityFilterActivity;
import com.selritra.paradise.util.LocationUtils;

@RunWith(RobolectricTestRunner.class)
public class CityFilterTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Kept by picker() so a test can hand the picker's result back to the home screen that started
	 * it.
	 */
	private Activity home;

	/** The home tab's city button opens the picker, which copies the city database on its first run. */
	private CityFilterActivity picker() {
		Screens.launch();
		home = Screens.launch();
		home.findViewById(R.id.btn_right).performClick();
		CityFilterActivity picker = Screens.next(home);
		ListView list = picker.findViewById(R.id.myList);
		// The list gets its adapter only after its data loads; until then the test cannot read
		// rows.
		StandIn.await(() -> list.getAdapter() != null);
		return picker;
	}

	private static List<String> names(ListView list, int from, int to) {
		List<String> names = new ArrayList<String>();
		for (int i = from; i < to; i++) {
			// Each row is built fresh with a null convertView, so rows off screen can be read too.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	private static List<String> search(CityFilterActivity picker, String text) {
		((EditText) picker.findViewById(R.id.searchbox)).setText(text);
		List<String> names = new ArrayList<String>();
		ListView results = picker.findViewById(R.id.mySearchList);
		for (int i = 0; i < results.getCount(); i++) {
			names.add(((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.searchName)).getText().toString());
		}
		return names;
	}

	@Test
	public void searchByPinyinAndPickACity() {
		CityFilterActivity picker = picker();
		// Clicking myShandow is what reveals the search layout.
		picker.findViewById(R.id.myShandow).performClick();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.searchLayout).getVisibility());
		assertEquals(List.of("南京", "南宁"), search(picker, "nan"));
		ListView results = picker.findViewById(R.id.mySearchList);
		// Choosing a search result finishes the picker and stores the city and its coordinates.
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals("南京市", LocationUtils.getManualCity(picker));
		assertEquals(32.06, LocationUtils.getLatitude(picker), 0.001);
		assertEquals(118.797, LocationUtils.getLongitude(picker), 0.001);
		// Home started the picker for a result; even a canceled result makes it show the stored
		// manual city on its button.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("南京市", ((TextView) home.findViewById(R.id.btn_right)).getText().toString());
	}

	/** Hot cities come first, then every city by its letter; a letter on the bar jumps to its first city. */
	@Test
	public void hotCitiesFirstAndLetterJumps() {
		CityFilterActivity picker = picker();
		ListView list = picker.findViewById(R.id.myList);
		// The first six rows are hot cities, and the seventh is the first city under A.
		assertEquals(List.of("北京", "广州", "杭州", "南京", "上海", "深圳", "安庆"), names(list, 0, 7));
		// 46 rows in all, hot cities included.
		assertEquals(46, list.getCount());
		View letters = picker.findViewById(R.id.myLetterTable);
		assertNotNull(letters.getBackground());
		tapLetter(letters, 'N');
		// Tapping N scrolls the list so the first N city is the first visible row.
		assertEquals(List.of("南京", "南宁", "宁波"), names(list, list.getFirstVisiblePosition(), list.getFirstVisiblePosition() + 3));
		tapLetter(letters, 'E');
		// Tapping E is expected to leave the first visible row on the first N city.
		assertEquals("南京", names(list, list.getFirstVisiblePosition(), list.getFirstVisiblePosition() + 1).get(0));
		picker.findViewById(R.id.myShandow).performClick();
		// A Chinese character matches every city name that contains it; unmatched text gives an
		// empty list.
		assertEquals(List.of("北京", "南京"), search(picker, "京"));
		assertEquals(List.of(), search(picker, "xyz"));
	}

	/** A tap on the letter bar at the row of the letter (row 0 is the hot entry). */
	private static void tapLetter(View letters, char letter) {
		// The bar is split into 26 rows by integer division and A sits at row 1; for a bar 520
		// pixels high, N gives 14 * 20 = 280.
		float y = (letter - 'A' + 1) * (letters.getHeight() / 26);
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		// Runs the looper for 100 ms so the jump posted by the touch takes effect before the list
		// is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}
}
