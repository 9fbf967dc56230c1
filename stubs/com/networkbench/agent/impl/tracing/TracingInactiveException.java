// Stand-in for the networkbench agent's TracingInactiveException: no activity trace is running.
package com.networkbench.agent.impl.tracing;

public class TracingInactiveException extends Exception {
	private static final long serialVersionUID = 1L;
}
