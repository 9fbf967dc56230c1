// Stand-in for the networkbench agent's LoggerFactory: one shared logger.
package com.networkbench.agent.impl.logging;

public class LoggerFactory {
	private static final AgentLogger logger = new AgentLogger();

	public static AgentLogger getLogger() {
		return logger;
	}
}
