/*
 * Static entry points for reporting statistics events. Key-based calls wrap the key in an
 * IndexedEvent, and every event is passed to the BiTraceDispatcher singleton: post uses the normal
 * queued path and postImmediately uses the urgent, network-first path.
 */
package com.zaltatro.common.statistics.dispatch;

import com.zaltatro.common.statistics.easytrace.event.TraceEvent;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

public class BiTraceSender {
    public static void sendBiEvent(StatisticsKeys statisticsKeys) {
        sendBiEventWithSource(statisticsKeys, null);
    }

    /**
     * A null key sends nothing. str is passed on as the alternate from-page and may be null.
     */
    public static void sendBiEventWithSource(StatisticsKeys statisticsKeys, String str) {
        if (statisticsKeys == null) {
            return;
        }
        post(new IndexedEvent(statisticsKeys).setFromPageAlt(str));
    }

    /** Same as sendBiEvent(StatisticsKeys). */
    public static void sendBiEventKey(StatisticsKeys statisticsKeys) {
        sendBiEvent(statisticsKeys);
    }

    /** Same as sendBiEvent(StatisticsKeys). */
    public static void sendSimpleEvent(StatisticsKeys statisticsKeys) {
        sendBiEvent(statisticsKeys);
    }

    /** Sends an event built by the caller; null is dropped. */
    public static void sendBiEvent(TraceEvent traceEvent) {
        if (traceEvent != null) {
            post(traceEvent);
        }
    }

    public static void post(TraceEvent traceEvent) {
        BiTraceDispatcher.getInstance().dispatch(traceEvent);
    }

    /**
     * Goes through dispatchUrgent, which tries an immediate network report before falling back to
     * the queued path.
     */
    public static void postImmediately(TraceEvent traceEvent) {
        BiTraceDispatcher.getInstance().dispatchUrgent(traceEvent);
    }
}
