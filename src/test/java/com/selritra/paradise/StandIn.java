package com.selritra.paradise;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.net.http.HttpManager;
import com.selritra.paradise.net.session.SessionManager;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.cache.ImageFileCache;

import de.greenrobot.event.EventBus;

import server.StandInServer;

/**
 * The host's part of a test: starts the server stand-in on a free loopback port, points the app's address
 * setting at it, and binds the app's declared services as Android would.
 */
public class StandIn extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		// Robolectric keeps static fields from one test to the next, where a real start has a new process.
		for (Class<?> type : new Class<?>[] { PrefsStore.class, AppServiceManager.class, HttpManager.class,
				SessionManager.class, ImageFileCache.class }) {
			reset(type, "instance", null);
		}
		reset(EventBus.class, "defaultInstance", null);
		SessionHolder.sessionToken = "";
		ZXHApplication.stores.clear();
		ZXHApplication.initialized = false;
		// A device with a mounted SD card that has room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		bindDeclaredServices();
		server = StandInServer.start(0);
		AppConfig.serverUrl = "http://127.0.0.1:" + server.port();
		// As on a device, a gallery's setSelection reports the selection after the caller's code has run
		// (Robolectric's default reports it at once).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** As Android does for the services that the manifest declares: creates each and hands its binder to bindService. */
	private static void bindDeclaredServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ServiceInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services) {
			Intent intent = new Intent().setClassName(app, declared.name);
			Service service = Robolectric.buildService(Class.forName(declared.name).asSubclass(Service.class), intent)
					.create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, declared.name), service.onBind(intent));
		}
	}

	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, so that replies from the request threads arrive. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
