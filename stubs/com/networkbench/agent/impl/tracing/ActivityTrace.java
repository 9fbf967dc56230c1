// Stand-in for the networkbench agent's ActivityTrace: the traces of one activity under its root
// trace, with the children still running and the finished ones.
package com.networkbench.agent.impl.tracing;

import com.networkbench.agent.impl.TaskQueue;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityTrace {
	public final Trace rootTrace;
	public final Map<UUID, Trace> traces = new ConcurrentHashMap<UUID, Trace>();
	private final Set<UUID> missingChildren = ConcurrentHashMap.newKeySet();
	public long startedAt;
	public long lastUpdatedAt;
	private int reportAttemptCount;
	private boolean complete;

	public ActivityTrace(Trace rootTrace) {
		this.rootTrace = rootTrace;
		this.startedAt = rootTrace.entryTimestamp;
		this.lastUpdatedAt = startedAt;
	}

	/** A child trace has started. */
	public void addTrace(Trace trace) {
		missingChildren.add(trace.myUUID);
		lastUpdatedAt = System.currentTimeMillis();
	}

	/** A child trace has finished. */
	public void addCompletedTrace(Trace trace) {
		missingChildren.remove(trace.myUUID);
		traces.put(trace.myUUID, trace);
		lastUpdatedAt = System.currentTimeMillis();
	}

	public boolean hasMissingChildren() {
		return !missingChildren.isEmpty();
	}

	/** Ends the root trace and queues the activity trace for the harvest. */
	public synchronized void complete() {
		if (complete) {
			return;
		}
		complete = true;
		rootTrace.exitTimestamp = System.currentTimeMillis();
		TaskQueue.queue(this);
	}

	public void incrementReportAttemptCount() {
		reportAttemptCount++;
	}
}
