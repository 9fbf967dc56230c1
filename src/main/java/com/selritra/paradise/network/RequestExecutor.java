/*
 * A lazily created singleton over one fixed pool of five threads; RequestSender.send queues its
 * work here, so at most five requests run at once and later ones wait in the pool's queue.
 */
package com.selritra.paradise.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求线程池：网络请求在后台线程执行
 */
public class RequestExecutor {

	private static RequestExecutor instance;

	/**
	 * The pool is created with the instance and never shut down here.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(5);

	public static synchronized RequestExecutor getInstance() {
		if (instance == null)
			instance = new RequestExecutor();
		return instance;
	}

	private RequestExecutor() {
	}

	public void execute(Runnable command) {
		pool.execute(command);
	}
}
