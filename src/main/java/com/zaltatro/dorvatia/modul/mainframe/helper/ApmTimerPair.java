/*
 * Pairs a duration metric with a success-rate metric for one operation: start begins timing,
 * setSuccess and setError describe the outcome, and finish reports either the duration or a rate
 * entry with error details and then marks the pair finished. The outcome fields are read only
 * inside finish, so they must be set before it is called. success defaults to false, so a finish
 * without setSuccess(true) reports a failure.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

public class ApmTimerPair {

    private boolean finished;
    private boolean success;
    private ApmDataEnum timeMetric;
    private ApmDataEnum rateMetric;
    /**
     * These defaults go into the failure report unless setError has replaced them.
     */
    private String errorType = "E1";
    private String errorCode = "01";
    private int errorLevel = 1;

    public ApmTimerPair(ApmDataEnum timeMetric, ApmDataEnum rateMetric) {
        this.timeMetric = timeMetric;
        this.rateMetric = rateMetric;
    }


    public void start() {
        // After finish, a new start times the rate metric instead, and only while the duration
        // timer is idle.
        if (finished) {
            if (!timeMetric.isRunning()) {
                rateMetric.startTimeConsuming();
            }
        } else {
            if (timeMetric.isRunning()) {
                return;
            }
            timeMetric.startTimeConsuming();
        }
    }

    public void setError(String errorType, String errorCode, int errorLevel) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorLevel = errorLevel;
    }


    public void finish() {
        if (success) {
            //如果成功
            if (timeMetric.isRunning()) {
                timeMetric.end();
            } else {
                //上报成功率为真
                rateMetric.startRate(true);
                rateMetric.end();
            }
        } else {
            if (timeMetric.isRunning()) {
                timeMetric.remove();
            }
            rateMetric.startRate(false);
            rateMetric.addError(errorType, errorCode, errorLevel);
            rateMetric.end();
        }
        this.finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Whether the duration is being timed. */
    public boolean isStarted() {
        return timeMetric.isRunning();
    }


    public void setSuccess(boolean success) {
        this.success = success;
    }

}
