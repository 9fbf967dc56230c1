// Stand-in for the networkbench agent's ISystemTrace: tells which thread a trace runs on.
package com.networkbench.agent.impl.api.v2;

public interface ISystemTrace {
	long getCurrentThreadId();

	String getCurrentThreadName();

	boolean isUIThread();
}
