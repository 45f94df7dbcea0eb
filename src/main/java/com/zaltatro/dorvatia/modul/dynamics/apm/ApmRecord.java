package com.zaltatro.dorvatia.modul.dynamics.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

/**
 * Times one publish action and reports its duration on success or its success rate with the error
 * on failure, each to its own APM event.
 */
public class ApmRecord {

    private final ApmDataEnum timeMetric;
    private final ApmDataEnum rateMetric;
    private String sessionId;

    public ApmRecord(ApmDataEnum timeMetric, ApmDataEnum rateMetric) {
        this.timeMetric = timeMetric;
        this.rateMetric = rateMetric;
    }

    /**
     * The attempt these reports belong to; sent with each of them from now on.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Starts the timer; a timer already running is restarted.
     */
    public void start() {
        timeMetric.startTimeConsuming();
    }

    /**
     * Sends the duration, if timing, and a successful rate event.
     */
    public void reportSuccess() {
        if (timeMetric.isRunning()) {
            addSessionId(timeMetric).end();
        }
        addSessionId(rateMetric.startRate(true)).end();
    }

    /**
     * Drops the running timer and sends a failed rate event with the error's type, position and
     * code.
     */
    public void reportError(String errorType, String position, int errorCode) {
        if (timeMetric.isRunning()) {
            timeMetric.remove();
        }
        addSessionId(rateMetric.startRate(false)).addError(errorType, position, errorCode).end();
    }

    private ApmDataEnum addSessionId(ApmDataEnum metric) {
        if (sessionId != null) {
            metric.addParams("session_id", sessionId);
        }
        return metric;
    }
}
