// Stand-in for the networkbench agent's TraceType.
package com.networkbench.agent.impl.tracing;

public enum TraceType {
	TRACE, NETWORK
}
