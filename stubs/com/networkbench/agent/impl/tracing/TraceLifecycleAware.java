// Stand-in for the networkbench agent's TraceLifecycleAware: told of each step of an activity trace.
package com.networkbench.agent.impl.tracing;

public interface TraceLifecycleAware {
	void onTraceStart(ActivityTrace activityTrace);

	void onEnterMethod();

	void onExitMethod();

	void onTraceComplete(ActivityTrace activityTrace);
}
