package com.selritra.paradise;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import com.selritra.paradise.constants.AppConfig;

import server.StandInServer;

/**
 * Starts the server stand-in on a free loopback port and points the app's address setting at it.
 */
public class StandIn extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start(0);
		AppConfig.serverUrl = "http://127.0.0.1:" + server.port();
	}

	@Override
	protected void after() {
		server.stop();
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
