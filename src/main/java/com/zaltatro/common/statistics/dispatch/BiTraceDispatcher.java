/*
 * Routes trace events to one of two reporting paths. The normal path wraps an event in a
 * LocalSendTask that builds its query string and passes it to StatisticsReporter, running inline
 * for finished events and on the BiExecutor pool otherwise. The urgent path first runs a
 * NetworkSendTask, which reports the string for immediate sending through EasytraceSender; if that
 * fails or no network is available, the event falls back to the normal path. Off Wi-Fi, events are
 * postponed, which makes TraceEvent.build swap its llc entry from 1 to 2.
 */
package com.zaltatro.common.statistics.dispatch;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.statistics.EasyTraceService;
import com.zaltatro.common.statistics.easytrace.EasytraceSender;
import com.zaltatro.common.statistics.easytrace.event.TraceEvent;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.a.b.d.statistics.StatisticsReporter;

class BiTraceDispatcher {
    private static volatile BiTraceDispatcher instance;
    private final String sessionId;
    final int PRIORITY_HIGH = 0;
    final int PRIORITY_MEDIUM = 1;
    final int PRIORITY_LOW = 2;

    /**
     * The local path builds the event on whatever thread runs it, and it catches every Throwable
     * so that one failing event only prints a stack trace.
     */
    private static class LocalSendTask implements Runnable {
        private TraceEvent event;

        private LocalSendTask(TraceEvent traceEvent) {
            this.event = traceEvent;
        }

        @Override
        public void run() {
            try {
                if (!NetworkUtils.isWifi(AppContext.getContext())) {
                    this.event.postpone();
                }
                String build = this.event.build();
                if (!TextUtils.isEmpty(build)) {
                    BiTraceDispatcher.uploadString(build);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * The urgent-path task. retry is true only when dispatchUrgent started it on the pool.
     */
    private static class NetworkSendTask implements Runnable {
        private BiTraceDispatcher dispatcher;
        private TraceEvent event;
        private boolean retry = false;

        private NetworkSendTask(BiTraceDispatcher biTraceDispatcher, TraceEvent traceEvent, boolean z) {
            this.dispatcher = biTraceDispatcher;
            this.event = traceEvent;
            this.retry = z;
        }

        @Override
        public void run() {
            try {
                // sendLegacyString returns false only for an empty string or when parsing or
                // reporting throws, so only those cases reach the fallback below.
                if (BiTraceDispatcher.sendLegacyString(this.event.build())) {
                    return;
                }
                // With retry set, marking the event finished makes sendOrQueue run the fallback
                // LocalSendTask inline on this pool thread instead of submitting a second pool
                // task.
                if (this.retry) {
                    this.event.setFinished();
                }
                if (!NetworkUtils.isWifi(AppContext.getContext())) {
                    this.event.postpone();
                }
                this.dispatcher.enqueueEvent(this.event);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * other threads once it is assigned.
     */
    static BiTraceDispatcher getInstance() {
        if (instance == null) {
            synchronized (BiTraceDispatcher.class) {
                if (instance == null) {
                    instance = new BiTraceDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * sessionId joins a cache file name for the current time with a suffix that records whether
     * the app was in the foreground when the dispatcher was first created.
     */
    private BiTraceDispatcher() {
        String suffix = AppContext.isForeground() ? "_td_fore" : "_td_back";
        this.sessionId = EasyTraceService.cacheFileName(System.currentTimeMillis()) + suffix;
    }

    /**
     * Null events are ignored. With trySendFast returning false, each non-null event reaches
     * enqueueEvent.
     */
    void dispatch(TraceEvent traceEvent) {
        if (traceEvent == null) {
            return;
        }
        if (trySendFast(false, traceEvent)) {
            return;
        }
        enqueueEvent(traceEvent);
    }

    void dispatchUrgent(TraceEvent traceEvent) {
        if (trySendFast(true, traceEvent)) {
            return;
        }
        boolean isNetworkAvailableWithContext = NetworkUtils.isNetworkAvailableWithContext(KuqunFacade.getContext());
        KgLog.logDebugWithTag("PanBC-trace", "isAvalidNetSetting:" + isNetworkAvailableWithContext);
        // A finished event is sent inline on the caller's thread with retry off, and an unfinished
        // one goes to the pool with retry on. For example, if an unfinished event fails to send,
        // the pool thread marks it finished and then runs LocalSendTask inline.
        if (isNetworkAvailableWithContext) {
            if (traceEvent.isFinished()) {
                new NetworkSendTask(this, traceEvent, false).run();
                return;
            } else {
                BiExecutor.getInstance().execute(new NetworkSendTask(this, traceEvent, true));
                return;
            }
        }
        // Without a network the event is postponed before it is queued, so its built string
        // carries llc=2.
        enqueueEvent(traceEvent.postpone());
    }

    private void enqueueEvent(TraceEvent traceEvent) {
        sendOrQueue(traceEvent);
    }

    /**
     * Finished events run synchronously on the calling thread. Other events go to BiExecutor,
     * which drops them with a warning if its pool is shut down.
     */
    private void sendOrQueue(TraceEvent traceEvent) {
        LocalSendTask localSendTask = new LocalSendTask(traceEvent);
        if (traceEvent.isFinished()) {
            localSendTask.run();
        } else {
            BiExecutor.getInstance().execute(localSendTask);
        }
    }

    boolean trySendFast(boolean z, TraceEvent traceEvent) {
        return false;
    }

    private static void uploadString(String str) {
        StatisticsReporter.reportEvent(str);
    }

    private static boolean sendLegacyString(String str) {
        return new EasytraceSender().sendKeyValues(str, true);
    }
}
