/*
 * Drives the app's first and later launches under Robolectric. A first launch opens
 * StartGuideActivity and saves the version code, while a second launch opens InitActivity2, whose
 * tabs are fragments. shownTab finds the visible fragment and fails if more than one shows;
 * assertTab clicks a radio button, settles the screen and checks the tab it brought up. Pressing
 * Back twice on the main screen finishes it.
 */
package com.selritra.paradise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.activity.clan.InformationMainActivity;
import com.selritra.paradise.activity.common.RecommendHomeAcitivity2;
import com.selritra.paradise.activity.common.StartGuideActivity;
import com.selritra.paradise.activity.mine.MineHomePageActivity;
import com.selritra.paradise.activity.where.FindHomeAcitivity;
import com.selritra.paradise.prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void theFirstStartOpensTheGuideAndSavesTheVersionCode() {
		Activity screen = Screens.launch();
		assertEquals(StartGuideActivity.class, screen.getClass());
		// -2 is the default when nothing is stored, so reading 1 shows the first launch wrote it.
		assertEquals(1, PrefsStore.getInstance(screen).getInt("versionCode", -2));
	}

	@Test
	public void theGuideOffersItsLogInChoicesOnItsLastPageOnly() {
		Activity guide = Screens.launch();
		View choices = guide.findViewById(R.id.weixin_mobile_login);
		// The log-in choices stay hidden until the pager is moved to its last index, and then they
		// show together with the other_way view.
		assertFalse(choices.isShown());
		ViewPager pages = guide.findViewById(R.id.viewpager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertTrue(choices.isShown() && guide.findViewById(R.id.other_way).isShown());
		for (int button : new int[] { R.id.iv_weixin_login, R.id.iv_mobile_login }) {
			// Each log-in button must also have an image set, not merely be visible.
			assertNotNull(((ImageView) guide.findViewById(button)).getDrawable());
		}
	}

	@Test
	public void theHomeTabsNewsLinkShowsTheNewsTabOfTheRunningMainScreen() {
		Screens.launch();
		// The first launch gives the guide, and only the second gives the main screen, so the cast
		// holds.
		InitActivity2 main = (InitActivity2) Screens.launch();
		main.findViewById(R.id.tv_topic_more).performClick();
		// deliver and then settle run after the click, so the tab change that the link starts has
		// landed before the visible tab is read.
		Screens.deliver(main);
		Screens.settle(main);
		assertEquals(InformationMainActivity.class, shownTab(main).getClass());
	}

	@Test
	public void aLaterStartOpensTheHomeTabAndEachButtonShowsItsTab() {
		Screens.launch();
		InitActivity2 main = (InitActivity2) Screens.launch();
		assertEquals(RecommendHomeAcitivity2.class, shownTab(main).getClass());
		assertTab(main, R.id.paradise, InformationMainActivity.class);
		assertTab(main, R.id.find, FindHomeAcitivity.class);
		assertTab(main, R.id.mycenter, MineHomePageActivity.class);
		// Clicking home last checks the way back to the first tab after the others were shown.
		assertTab(main, R.id.home, RecommendHomeAcitivity2.class);
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsExits() {
		Screens.launch();
		InitActivity2 main = (InitActivity2) Screens.launch();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only shows this toast and keeps the screen; the second press follows at
		// once and finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private static void assertTab(InitActivity2 main, int button, Class<?> tab) {
		((RadioButton) main.findViewById(button)).performClick();
		Screens.settle(main);
		assertEquals(tab, shownTab(main).getClass());
	}

	private static Fragment shownTab(InitActivity2 main) {
		Fragment shown = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				// A second visible fragment fails here, so each tab check also proves that only
				// one tab shows.
				assertEquals("one tab shows at a time", null, shown);
				shown = fragment;
			}
		}
		return shown;
	}
}
