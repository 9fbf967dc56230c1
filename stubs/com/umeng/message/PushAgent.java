// Stand-in for the Umeng push SDK's PushAgent: keeps the service class that push messages go to
// and hands each arriving message's JSON body to it (receive: where Umeng's servers would push),
// and on enable registers the device under a token made once per install (kept in its own
// preferences) and reports it through the callback on the main thread, as the real one does.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private Context context;
	private Class<?> pushIntentServiceClass;
	private boolean started;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		// The host may make a new application (each test does): the latest one is used.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void onAppStart() {
		started = true;
	}

	public void enable(final IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = prefs.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_token", token).commit();
		}
		final String registrationId = token;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registrationId);
				}
			});
		}
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		pushIntentServiceClass = serviceClass;
	}

	/** A message from Umeng's servers: starts the app's push service with the body, as the real agent does. */
	public void receive(String body) {
		if (started && pushIntentServiceClass != null) {
			context.startService(new Intent(context, pushIntentServiceClass).putExtra("body", body));
		}
	}
}
