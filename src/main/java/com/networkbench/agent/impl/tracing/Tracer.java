/*
 * Maintains one process-wide activity trace and, for each thread, a stack of nested method traces
 * beneath its root trace. startTracing builds the root Trace and a new Tracer singleton, which
 * registers itself as a harvest listener. enterMethod and exitMethod then push and pop child
 * traces on the calling thread's stack, and exitMethod queues finished traces of type TRACE to
 * TaskQueue. The static tracer field is the shared on/off switch: entry points return early or
 * throw TracingInactiveException while it is null. The activity is completed, listeners are told
 * and the singleton is cleared when a new activity starts, on haltTracing, or when enterMethod or
 * a harvest finds it idle too long or too old.
 */
package com.networkbench.agent.impl.tracing;

import com.networkbench.agent.impl.TaskQueue;
import com.networkbench.agent.impl.api.v2.ISystemTrace;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.logging.AgentLogger;
import com.networkbench.agent.impl.logging.LoggerFactory;
import com.networkbench.agent.impl.naming.NameChangeRecorder;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.harvest.HarvestAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracer extends HarvestAdapter {

    private static final AgentLogger log = LoggerFactory.getLogger();

    public static final String NBS_TRACE_FIELD = "_nbs_trace";
    public static final String NBS_TRACE_TYPE = "Lcom/networkbench/agent/impl/tracing/Trace;";

    /**
     * Idle limit in milliseconds, measured from the activity's lastUpdatedAt; it ends the activity
     * only when no children are missing.
     */
    public static final int HEALTHY_TRACE_TIMEOUT = 500;
    /**
     * Absolute age limit in milliseconds, measured from the activity's startedAt; it ends the
     * activity even if children are still missing.
     */
    public static final int UNHEALTHY_TRACE_TIMEOUT = 60000;

    /**
     * Copy-on-write, so a listener can be added or removed while another thread is looping over
     * the listeners in startTracing, enterMethod or exitMethod.
     */
    private static final Collection<TraceLifecycleAware> traceListeners = new CopyOnWriteArrayList<TraceLifecycleAware>();

    /**
     * Optional thread-information hook. While it is null, getCurrentScope treats every caller as
     * the UI thread, exitMethod leaves thread ids unset, and unloadTraceContext clears context on
     * every thread.
     */
    private static ISystemTrace systemTrace;


    // The trace currently executing in this thread.

    private static ThreadLocal<Trace> threadLocalTrace = new ThreadLocal<Trace>();


    // For maintaining the "local" trace stack. The "top" of the stack should
    // refer to the trace on top of threadLocalTrace.
    private static ThreadLocal<TraceStack> threadLocalTraceStack = new ThreadLocal<TraceStack>();

    /**
     * Per-thread stack of open traces; its bottom is the root pushed by startTracing or the parent
     * given to loadTraceContext.
     */
    private static class TraceStack extends Stack<Trace> {
        private static final long serialVersionUID = -2599047099967913529L;
    }

    /**
     * Single active instance; null means tracing is inactive. startTracing replaces it, and
     * completeActivityTrace or a failed start clears it.
     */
    private static Tracer tracer = null;
    private ActivityTrace activityTrace;

    /**
     * Registering with Harvest lets onHarvestBefore time out this activity; completeActivityTrace
     * or the error path in startTracing removes the registration again.
     */
    protected Tracer(Trace rootTrace) {
        this.activityTrace = new ActivityTrace(rootTrace);
        Harvest.addHarvestListener(this);
    }

    // provide access to the singleton Tracer
    public static Tracer getTraceMachine() {
        return tracer;
    }

    public static void addTraceListener(TraceLifecycleAware listener) {
        traceListeners.add(listener);
    }

    public static void removeTraceListener(TraceLifecycleAware listener) {
        traceListeners.remove(listener);
    }

    public static void setSystemTrace(ISystemTrace systemTrace) {
        Tracer.systemTrace = systemTrace;
    }

    /**
     * Start tracing an activity call.
     *
     * @param traceRoot root trace display name
     */
    public static void startTracing(String traceRoot) {
        log.debug("startTracing");

        try {
            if (!Harvest.shouldCollectActivityTraces()) {
                log.info("not collect data");
                return;
            }

            Trace rootTrace = new Trace();
            rootTrace.metricName = formatActivityMetricName(traceRoot);
            rootTrace.metricBackgroundName = formatActivityBackgroundMetricName(traceRoot);

            rootTrace.displayName = traceRoot;

            rootTrace.entryTimestamp = System.currentTimeMillis();

            log.debug("Started trace of " + traceRoot + ":"
                    + rootTrace.myUUID.toString());

            // Completing the previous activity first gives its listeners onTraceComplete,
            // unregisters it from Harvest and nulls the singleton before the new one is installed.
            if (tracer != null) {
                // finish any activity trace still in progress
                tracer.completeActivityTrace();
            }

            // Resets only the calling thread's context, so the new root becomes the bottom of a
            // fresh stack.
            threadLocalTrace.remove();
            threadLocalTraceStack.set(new TraceStack());

            Tracer.tracer = new Tracer(rootTrace);
            // Back-reference from the root to its owning tracer, matching what registerNewTrace
            // passes to every child trace.
            rootTrace.tracer = Tracer.tracer;

            pushTraceContext(rootTrace);

            // Listeners are called only after the singleton and this thread's stack are in place,
            // so they can already use getCurrentTrace.
            for (TraceLifecycleAware traceListener : traceListeners) {
                traceListener.onTraceStart(tracer.activityTrace);
            }

        } catch (Throwable t) {
            // Any failure undoes the partial setup, so no half-built tracer stays registered with
            // Harvest or left in thread context.
            log.error("Caught error while initializing Tracer, shutting it down", t);
            // rather than letting a weird error propagate, we disable the tracer
            // altogether.
            if (Tracer.tracer != null) {
                Harvest.removeHarvestListener(Tracer.tracer);
            }
            Tracer.tracer = null;
            threadLocalTrace.remove();
            threadLocalTraceStack.remove();
        }
    }


    public static void enterMethod(String displayName) {
        enterMethod(null, displayName, null);
    }


    public static void enterMethod(String displayName, ArrayList<String> annotationParams) {
        enterMethod(null, displayName, annotationParams);
    }


    /**
     * Checks both timeouts before tracing anything. Example: lastUpdatedAt 1000 and now 1600 gives
     * 1500 < 1600, so with no missing children the activity is completed and this call traces
     * nothing. If startedAt is 0 and now is 60001, the unhealthy limit ends it regardless.
     * Otherwise the thread context is loaded, and a child of the current trace is created and
     * pushed as the new current trace.
     */
    public static void enterMethod(Trace parentTrace, String displayName, ArrayList<String> annotationParams) {

        try {

            if (isTracingInactive()) {
                return;
            }

            long currentTimestamp = System.currentTimeMillis();
            long activityTraceUpdateTimestamp = tracer.activityTrace.lastUpdatedAt;
            long activityTraceStartTimestamp = tracer.activityTrace.startedAt;

            boolean exitAndCompleteActivityTrace = (activityTraceUpdateTimestamp + Tracer.HEALTHY_TRACE_TIMEOUT < currentTimestamp) && !tracer.activityTrace.hasMissingChildren();
            boolean haltTracingDueToUnhealthyActivityTime = activityTraceStartTimestamp + Tracer.UNHEALTHY_TRACE_TIMEOUT < currentTimestamp;

            if (exitAndCompleteActivityTrace) {
                log.warn("Completing activity trace after hitting healthy timeout (" + Tracer.HEALTHY_TRACE_TIMEOUT + "ms)");
                tracer.completeActivityTrace();
                return;
            } else if (haltTracingDueToUnhealthyActivityTime) {
                log.warn("Completing activity trace after hitting unhealthy timeout (" + Tracer.UNHEALTHY_TRACE_TIMEOUT + "ms)");
                tracer.completeActivityTrace();
                return;
            }

            // ensure appropriate trace context
            loadTraceContext(parentTrace);

            Trace trace = registerNewTrace(displayName);

            pushTraceContext(trace);

            // Scope is the root's foreground or background metric name, chosen by the calling
            // thread.
            trace.scope = getCurrentScope();

            trace.setAnnotationParams(annotationParams);

            for (TraceLifecycleAware traceListener : traceListeners) {
                traceListener.onEnterMethod();
            }

            // Set after the listener callbacks, so time spent in them falls before the trace's
            // entry time.
            trace.entryTimestamp = System.currentTimeMillis();

        } catch (TracingInactiveException e) {
            // do not log this as error
            log.info("tracing inactive!");
        } catch (Throwable t) {
            log.error("Caught error while calling enterMethod()", t);
        }
    }

    // Creates a new trace context, as a child of the current local trace
    private static Trace registerNewTrace(String traceName) throws TracingInactiveException {

        if (isTracingInactive()) {
            log.warn("Tried to register a new trace but tracing is inactive!");
            throw new TracingInactiveException();
        }
        Trace parentTrace = getCurrentTrace();
        Trace trace = new Trace(traceName, parentTrace.myUUID, tracer);
        trace.metricName = formatActivityMetricName(traceName);
        try {
            tracer.activityTrace.addTrace(trace);
        } catch (Exception e) {
            throw new TracingInactiveException();
        }

        log.debug("Registering trace of " + traceName + " with parent UUID"
                + parentTrace.myUUID);
        parentTrace.addChild(trace);
        return trace;
    }


    /**
     * Closes the thread's current trace, makes the next trace on the stack current, and adds the
     * closed trace's duration to that parent.
     */
    public static void exitMethod() {
        log.debug("exitMethod");

        try {

            if (isTracingInactive()) {
                return;
            }

            Trace trace = threadLocalTrace.get();

            if (trace == null) {
                log.warn("threadLocalTrace is null");
                return;
            }

            trace.exitTimestamp = System.currentTimeMillis();

            // A threadId of 0 counts as unset; it is filled in at exit only when the
            // thread-information hook is available.
            if (trace.threadId == 0 && systemTrace != null) {
                trace.threadId = systemTrace.getCurrentThreadId();
                trace.threadName = systemTrace.getCurrentThreadName();
            }

            for (TraceLifecycleAware traceListener : traceListeners) {
                traceListener.onExitMethod();
            }

            try {
                trace.complete();
            } catch (TracingInactiveException e) {
                // The trace is attached to a dead tracer, so it is queued directly
                // and the thread's trace context is cleared.
                threadLocalTrace.remove();
                threadLocalTraceStack.remove();
                TaskQueue.queue(trace);
                return;
            }
            // Example: a child lasting 40 ms adds 40 to its parent's childExclusiveTime. When the
            // stack empties, the thread is left with no current trace.
            threadLocalTraceStack.get().pop();
            if (threadLocalTraceStack.get().empty()) {
                threadLocalTrace.set(null);
            } else {
                Trace parent = threadLocalTraceStack.get().peek();
                threadLocalTrace.set(parent);
                parent.childExclusiveTime += trace.getDuration();
            }
            log.debug("trace info:" + trace.toString());
            // Only plain TRACE entries are queued on this path; traces marked NETWORK by
            // enterNetworkSegment are not.
            if (trace.getType() == TraceType.TRACE)
                TaskQueue.queue(trace);
        } catch (Throwable t) {
            log.error("Caught error while calling exitMethod()", t);
        }
    }



    /**
     * Besides completing the activity, this clears the calling thread's trace context.
     */
    public static void haltTracing() {
        if (tracer != null) {
            tracer.completeActivityTrace();
            threadLocalTrace.remove();
            threadLocalTraceStack.remove();
        }
    }

    /**
     * Example: "Main" becomes "MobileView/Activity/Main".
     */
    public static String formatActivityMetricName(String scope) {
        return "MobileView/Activity/" + scope;
    }

    public static String formatActivityBackgroundMetricName(String scope) {
        return "MobileView/Background/" + scope;
    }

    /**
     * Acts on the static singleton, whichever instance it is called on. Swapping it to null inside
     * the Tracer.class lock means only one caller completes a given tracer; the listeners and
     * activity completion run outside the lock.
     */
    private void completeActivityTrace() {

        log.debug("completeActivityTrace");

        final Tracer tracer;
        synchronized (Tracer.class) {
            tracer = getTraceMachine();
            if (tracer == null) {
                return;
            }
            Tracer.tracer = null;
        }

        for (TraceLifecycleAware traceListener : traceListeners) {
            traceListener.onTraceComplete(tracer.activityTrace);
        }

        tracer.activityTrace.complete();

        Harvest.removeHarvestListener(tracer);

    }

    /**
     * Consecutive network segments replace each other instead of nesting: an open NETWORK trace is
     * exited before the new one is entered and marked NETWORK.
     */
    public static void enterNetworkSegment(String displayName) {
        try {
            if (isTracingInactive()) {
                return;
            }
            Trace current = getCurrentTrace();
            log.debug("currentTrace info:" + current.toString());
            if (current.getType() == TraceType.NETWORK) {
                Tracer.exitMethod();
            }
            Tracer.enterMethod(null, displayName, null);
            Tracer.getCurrentTrace().setType(TraceType.NETWORK);
        } catch (TracingInactiveException e) {
            // do not log this as error
            log.info("tracing inactive!");
        } catch (Throwable t) {
            log.error("Caught error while calling enterNetworkSegment()", t);
        }
    }

    // Puts a Trace onto the thread's trace stack and makes it current
    private static void pushTraceContext(Trace trace) {

        if (isTracingInactive()) {
            return;
        }
        if (trace == null) {
            return;
        }
        TraceStack stack = threadLocalTraceStack.get();
        if (stack.empty()) {
            stack.push(trace);
        } else if (stack.peek() != trace) {
            stack.push(trace);
        }
        threadLocalTrace.set(trace);
    }

    // Loads a Trace back into thread context
    private static void loadTraceContext(Trace trace) {

        if (isTracingInactive()) {
            return;
        }

        if (threadLocalTrace.get() == null) {
            threadLocalTrace.set(trace);
            threadLocalTraceStack.set(new TraceStack());
            if (trace == null) {
                return;
            }
            threadLocalTraceStack.get().push(trace);
        } else if (trace == null) {
            if (threadLocalTraceStack.get().isEmpty()) {
                threadLocalTrace.set(null);
                return;
            }
            trace = threadLocalTraceStack.get().peek();
            threadLocalTrace.set(trace);
        }
        log.debug("Trace " + trace.myUUID.toString() + " is now active");
    }

    // Removes an object's Trace reference and the thread's stored trace
    public static void unloadTraceContext(Object object) {
        try {
            if (isTracingInactive()) {
                return;
            }
            if (systemTrace == null || !systemTrace.isUIThread()) {
                if (threadLocalTrace.get() != null) ;
                threadLocalTrace.remove();
                threadLocalTraceStack.remove();
                TraceFieldInterface traceSource = (TraceFieldInterface) object;
                traceSource._nbs_setTrace(null);
            }
        } catch (Throwable t) {
            log.error("Caught error while calling unloadTraceContext()", t);
        }
    }

    /**
     * Falls back to the root trace when the calling thread has no current trace.
     */
    public static Trace getCurrentTrace() throws TracingInactiveException {
        if (isTracingInactive()) {
            throw new TracingInactiveException();
        }
        Trace current = threadLocalTrace.get();
        if (current == null) {
            return getRootTrace();
        }
        return current;
    }


    public static Map<String, Object> getCurrentTraceParams() throws TracingInactiveException {
        return getCurrentTrace().getParams();
    }


    /**
     * Null values are dropped, so an existing entry is never overwritten with null.
     */
    public static void setCurrentTraceParam(String traceParamKey, Object paramValue) {

        if (isTracingInactive()) {
            return;
        }

        try {
            Trace currentTrace = getCurrentTrace();
            log.debug("current trace before setparams:" + currentTrace.toString());
            log.debug("key:" + traceParamKey + ", value:" + paramValue);
            if (paramValue != null)
                getCurrentTrace().getParams().put(traceParamKey, paramValue);
            log.debug("current trace after setparams:" + currentTrace.toString());

        } catch (TracingInactiveException e) {
            // do not log this as error
            return;
        }
    }


    public static void setCurrentDisplayName(String currentDisplayName) {
        if (isTracingInactive()) {
            return;
        }
        try {
            getCurrentTrace().displayName = currentDisplayName;
        } catch (TracingInactiveException e) {
            // do not log this as error
            return;
        }
    }


    /**
     * Records the rename, then rebuilds both metric names from the new name. The current trace's
     * scope is refreshed because scope is taken from those names.
     */
    public static void setRootDisplayName(String rootDisplayName) {

        if (isTracingInactive()) {
            return;
        }
        try {
            Trace rootTrace = getRootTrace();
            NameChangeRecorder.record(rootTrace.displayName, rootDisplayName);
            rootTrace.metricName = formatActivityMetricName(rootDisplayName);
            rootTrace.metricBackgroundName = formatActivityBackgroundMetricName(rootDisplayName);
            rootTrace.displayName = rootDisplayName;
            getCurrentTrace().scope = getCurrentScope();
        } catch (TracingInactiveException e) {
            // do not log this as error
        }
    }

    /**
     * The UI thread, or any thread when the hook is missing, gets the foreground metric name;
     * other threads get the background one.
     */
    public static String getCurrentScope() {
        if (isTracingInactive()) {
            return null;
        }

        try {
            if (systemTrace == null || systemTrace.isUIThread()) {
                return tracer.activityTrace.rootTrace.metricName;
            }
            return tracer.activityTrace.rootTrace.metricBackgroundName;
        } catch (Throwable t) {
            log.error("Caught error while calling getCurrentScope()", t);
            return null;
        }
    }


    public static boolean isTracingActive() {
        return tracer != null;
    }


    public static boolean isTracingInactive() {
        return tracer == null;
    }


    /**
     * The active check looks at the static singleton, but the trace is stored in this instance's
     * activity.
     */
    public void storeCompletedTrace(Trace trace) {
        try {
            if (isTracingInactive()) {
                return;
            }
            activityTrace.addCompletedTrace(trace);
        } catch (Throwable t) {
            log.error("Caught error while calling storeCompletedTrace()", t);
        }
    }

    /**
     * A null singleton surfaces as NullPointerException and is reported as
     * TracingInactiveException.
     */
    public static Trace getRootTrace() throws TracingInactiveException {
        try {
            return tracer.activityTrace.rootTrace;
        } catch (NullPointerException e) {
            throw new TracingInactiveException();
        }
    }

    public static ActivityTrace getActivityTrace() throws TracingInactiveException {
        try {
            return tracer.activityTrace;
        } catch (NullPointerException e) {
            throw new TracingInactiveException();
        }
    }

    /**
     * Applies the same idle and age limits as enterMethod once per harvest, so an activity is
     * closed even if no further method is entered.
     */
    @Override
    public void onHarvestBefore() {
        if (!isTracingActive()) {
            return;
        }

        long currentTimestamp = System.currentTimeMillis();
        long activityTraceUpdateTimestamp = tracer.activityTrace.lastUpdatedAt;
        long activityTraceStartTimestamp = tracer.activityTrace.startedAt;
        boolean exitAndCompleteActivityTrace = (activityTraceUpdateTimestamp + Tracer.HEALTHY_TRACE_TIMEOUT < currentTimestamp) && !tracer.activityTrace.hasMissingChildren();
        boolean haltTracingDueToUnhealthyActivityTime = activityTraceStartTimestamp + Tracer.UNHEALTHY_TRACE_TIMEOUT < currentTimestamp;

        if (exitAndCompleteActivityTrace) {
            completeActivityTrace();
        } else if (haltTracingDueToUnhealthyActivityTime) {
            completeActivityTrace();
        }

    }

    /**
     * Counts failed sends against this instance's activity trace.
     */
    @Override
    public void onHarvestSendFailed() {
        activityTrace.incrementReportAttemptCount();
    }
}
