/*
 * Checks, under Robolectric, two parts of the tracing agent: that Tracer nests method traces under
 * an activity's root trace and charges child time to the parent, and that HttpUtils reads streams
 * and strips a URL's query and fragment.
 */
package com.networkbench.agent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.networkbench.agent.impl.tracing.ActivityTrace;
import com.networkbench.agent.impl.tracing.Trace;
import com.networkbench.agent.impl.tracing.Tracer;
import com.networkbench.agent.impl.util.HttpUtils;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

	@Test
	public void anActivityTraceKeepsItsNestedMethodsAndCompletes() throws Exception {
		Tracer.startTracing("HomeActivity");
		Trace root = Tracer.getRootTrace();
		ActivityTrace activity = Tracer.getActivityTrace();
		assertEquals("MobileView/Activity/HomeActivity", root.metricName);

		Tracer.enterMethod("loadData");
		Trace load = Tracer.getCurrentTrace();
		Tracer.enterMethod("parse");
		Trace parse = Tracer.getCurrentTrace();
		// The sleep gives parse a duration of at least 5 ms for the lower-bound check below.
		Thread.sleep(5);
		Tracer.exitMethod();
		assertSame(load, Tracer.getCurrentTrace());
		Tracer.exitMethod();
		assertSame(root, Tracer.getCurrentTrace());

		// Only loadData hangs off the root; parse sits under it, not beside it.
		assertEquals(1, root.children.size());
		assertSame(parse, load.children.get(0));
		assertTrue(parse.getDuration() >= 5);
		// Parse is load's only child, so load's time in children must equal parse's whole
		// duration.
		assertEquals(parse.getDuration(), load.childExclusiveTime);
		assertTrue(activity.traces.containsKey(parse.myUUID));

		// Halting must end tracing and stamp the root's exit time.
		Tracer.haltTracing();
		assertFalse(Tracer.isTracingActive());
		assertTrue(root.exitTimestamp >= root.entryTimestamp);
	}

	@Test
	public void httpUtilsReadsAStreamAndTakesAUrlsBase() throws Exception {
		assertEquals("body text", HttpUtils.readStream(new ByteArrayInputStream("body text".getBytes())));
		// Port and path stay; the query from ? and the fragment from # are cut.
		assertEquals("http://a.example:8080/x/y", HttpUtils.extractBaseUrl("http://a.example:8080/x/y?q=1#f"));
		assertEquals("https://a.example/", HttpUtils.extractBaseUrl("https://a.example/?q=1"));
		// Text that is not a URL must give null.
		assertNull(HttpUtils.extractBaseUrl("not a url"));
	}
}
