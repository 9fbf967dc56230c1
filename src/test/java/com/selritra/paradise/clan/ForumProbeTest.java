package com.selritra.paradise.clan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ForumProbeTest {
	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void probe() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Screens.launch();
		Activity main = Screens.launch();
		main.findViewById(R.id.paradise).performClick();
		Screens.settle(main);
		print(main.getWindow().getDecorView(), "");
	}

	static String name(View v) { try { return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { return "#" + v.getId(); } }

	static void print(View view, String ind) {
		System.out.println(ind + view.getClass().getSimpleName() + " " + name(view) + " " + (view.isShown() ? "" : "(hidden)") + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), ind + "  ");
		}
	}
}
