/*
 * Blocks inside RequestSender.post and then sets the result on the event before handing it over,
 * so it has to run off the main thread, for example through RequestExecutor.
 */
package com.selritra.paradise.network;

import android.os.Handler;
import android.os.Looper;

import com.selritra.paradise.event.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * 执行事件携带的请求，把结果（ApiResponse，失败为null）放入事件后在主线程发布到EventBus
 */
public class EventRequestThread implements Runnable {

	private final BaseEvent event;

	public EventRequestThread(BaseEvent event) {
		this.event = event;
	}

	@Override
	public void run() {
		event.setExtra(RequestSender.post(event.getRequest()));
		// Only the EventBus post moves to the main thread through its Looper, so subscribers can
		// update views while the network call stays on the pool thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(event);
			}
		});
	}
}
