// Stand-in for the networkbench agent's TaskQueue: holds the finished traces queued for the next
// harvest.
package com.networkbench.agent.impl;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskQueue {
	private static final Queue<Object> queue = new ConcurrentLinkedQueue<Object>();

	public static void queue(Object task) {
		queue.add(task);
	}
}
