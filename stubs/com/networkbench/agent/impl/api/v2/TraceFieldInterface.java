// Stand-in for the networkbench agent's TraceFieldInterface: an object that carries a trace field.
package com.networkbench.agent.impl.api.v2;

import com.networkbench.agent.impl.tracing.Trace;

public interface TraceFieldInterface {
	void _nbs_setTrace(Trace trace);
}
