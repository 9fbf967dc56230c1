package com.selritra.paradise.clan;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.service.AppService;

@RunWith(RobolectricTestRunner.class)
public class TopicProbeTest {
	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void probe() {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, ClanTopicContentActivity.class).putExtra("topic_id", 1).putExtra("htmlInfo", AppConfigUrl() + "/pages/talk/1.html");
		Activity a = Screens.open(i);
		Screens.settle(a);
		ForumProbeTest.print(a.getWindow().getDecorView(), "");
		a.findViewById(R.id.btn_praise).performClick();
		Screens.settle(a);
		System.out.println("next: " + shadowOf(a).getNextStartedActivity());
	}

	static String AppConfigUrl() { return com.selritra.paradise.constants.AppConfig.serverUrl; }
}
