package com.selritra.paradise;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Opens screens as the program does: from the manifest's launcher, or from the intent that the previous
 * screen started.
 */
public class Screens {

	/** Launches the manifest's launcher and follows the screens that it starts until one stays. */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		for (Intent next = settle(screen); next != null; next = settle(screen)) {
			screen = open(next);
		}
		return screen;
	}

	/** Opens the screen that the intent names, through its whole start. */
	public static <T extends Activity> T open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen that this one started last; fails when it started none. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		return open(intent);
	}

	/**
	 * Hands the intent that a screen started last to the running screen it names, as Android does when the
	 * manifest gives that screen a launch mode that keeps one instance; fails for the standard mode.
	 */
	public static void deliver(Activity running) {
		Intent intent = shadowOf(running).getNextStartedActivity();
		try {
			ActivityInfo info = running.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE || !info.name.equals(running.getClass().getName())) {
				throw new AssertionError(intent.getComponent().getShortClassName() + " starts a new instance");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		new Instrumentation().callActivityOnNewIntent(running, intent);
	}

	/** Lets timers and the request threads' replies run for about two seconds; gives the screen started meanwhile. */
	public static Intent settle(Activity screen) {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return shadowOf(screen).getNextStartedActivity();
	}
}
