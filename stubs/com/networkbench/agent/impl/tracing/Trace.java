// Stand-in for the networkbench agent's Trace: one timed method call in an activity trace, with its
// child traces.
package com.networkbench.agent.impl.tracing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Trace {
	public final UUID parentUUID;
	public final UUID myUUID = UUID.randomUUID();
	public final List<Trace> children = new CopyOnWriteArrayList<Trace>();
	public String metricName;
	public String metricBackgroundName;
	public String displayName;
	public String scope;
	public long entryTimestamp;
	public long exitTimestamp;
	public long childExclusiveTime;
	public long threadId;
	public String threadName;
	public Tracer tracer;
	private ArrayList<String> annotationParams;
	private final Map<String, Object> params = new ConcurrentHashMap<String, Object>();
	private TraceType type = TraceType.TRACE;

	/** A root trace. */
	public Trace() {
		this.parentUUID = null;
	}

	public Trace(String displayName, UUID parentUUID, Tracer tracer) {
		this.displayName = displayName;
		this.parentUUID = parentUUID;
		this.tracer = tracer;
	}

	public void setAnnotationParams(ArrayList<String> annotationParams) {
		this.annotationParams = annotationParams;
	}

	public void addChild(Trace child) {
		children.add(child);
	}

	/** Ends the trace and hands it to its tracer, which must still be the running one. */
	public void complete() throws TracingInactiveException {
		exitTimestamp = System.currentTimeMillis();
		if (tracer == null || tracer != Tracer.getTraceMachine()) {
			throw new TracingInactiveException();
		}
		tracer.storeCompletedTrace(this);
	}

	public long getDuration() {
		return exitTimestamp - entryTimestamp;
	}

	public TraceType getType() {
		return type;
	}

	public void setType(TraceType type) {
		this.type = type;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
