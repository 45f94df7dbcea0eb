package com.zaltatro.dorvatia.modul.aireport;

import com.zaltatro.dorvatia.allinone.base.fakugouai.report.UploadReporter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's AI report sink: MobileLiveTagController sets it on AIReporterManager before it turns
 * the detection modules on. The detectors tag each request to the AI service with an id from
 * getRequestId, and flush their request counts (p1 = {"reqId":count,...}) every getTimeInterval
 * milliseconds; upload sends those counts as a BI event.
 */
public class AiReporter implements UploadReporter {

    /** BI event that carries the AI request counts. */
    private static final String EVENT_AI_REQUEST_COUNT = "fx_ai_detect_request_count";

    /** How often a detector flushes its request counts. */
    private static final long REPORT_INTERVAL_MS = 60 * 1000L;

    private static class InstanceHolder {
        static final AiReporter INSTANCE = new AiReporter();
    }

    public static AiReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Request ids go up from the time of the first use, so two runs do not reuse an id. */
    private final AtomicLong requestIds = new AtomicLong(System.currentTimeMillis());

    private AiReporter() {
    }

    @Override
    public long getRequestId(int type) {
        return requestIds.incrementAndGet();
    }

    @Override
    public long getTimeInterval(int type) {
        return REPORT_INTERVAL_MS;
    }

    @Override
    public void upload(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        StatisticsEvents.onEvent(ApplicationController.getContext(), EVENT_AI_REQUEST_COUNT, "",
                new HashMap<String, String>(params));
    }
}
