// Stand-in for the networkbench agent's NameChangeRecorder: keeps each trace name change, old name
// to new name.
package com.networkbench.agent.impl.naming;

import java.util.LinkedHashMap;
import java.util.Map;

public class NameChangeRecorder {
	private static final Map<String, String> changes = new LinkedHashMap<String, String>();

	public static synchronized void record(String oldName, String newName) {
		changes.put(oldName, newName);
	}
}
