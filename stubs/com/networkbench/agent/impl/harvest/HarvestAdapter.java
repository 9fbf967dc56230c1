// Stand-in for the networkbench agent's HarvestAdapter: a harvest listener whose steps do nothing
// until a subclass overrides them.
package com.networkbench.agent.impl.harvest;

public class HarvestAdapter {
	public void onHarvestBefore() {
	}

	public void onHarvestSendFailed() {
	}
}
