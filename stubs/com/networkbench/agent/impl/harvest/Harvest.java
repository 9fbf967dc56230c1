// Stand-in for the networkbench agent's Harvest: keeps the harvest listeners; activity traces are
// always collected.
package com.networkbench.agent.impl.harvest;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class Harvest {
	private static final Collection<HarvestAdapter> listeners = new CopyOnWriteArrayList<HarvestAdapter>();

	public static void addHarvestListener(HarvestAdapter listener) {
		listeners.add(listener);
	}

	public static void removeHarvestListener(HarvestAdapter listener) {
		listeners.remove(listener);
	}

	public static boolean shouldCollectActivityTraces() {
		return true;
	}
}
