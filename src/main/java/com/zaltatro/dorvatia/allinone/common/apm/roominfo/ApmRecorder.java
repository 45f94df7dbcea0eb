package com.zaltatro.dorvatia.allinone.common.apm.roominfo;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

/**
 * APM record of one user action (follow, unfollow, loading a follow list): the duration event is
 * timed from start, and when the action is over end() sends the outcome: on success the duration
 * and a successful rate event, on failure a failed rate event with the error that was set. The
 * business type set before goes with both events.
 */
public class ApmRecorder {

    private final ApmDataEnum timeMetric;
    private final ApmDataEnum rateMetric;
    private String businessType;
    private boolean success;
    private String errorType;
    private String errorPosition;
    private int errorCode;
    private boolean hasError;
    private boolean ended;

    public ApmRecorder(ApmDataEnum timeMetric, ApmDataEnum rateMetric) {
        this.timeMetric = timeMetric;
        this.rateMetric = rateMetric;
    }

    /**
     * The business the action belongs to, sent as "tag" with the events.
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setTag(String tag) {
        setBusinessType(tag);
    }

    public void setSource(String source) {
        setBusinessType(source);
    }

    public void addParam(String param) {
        setBusinessType(param);
    }

    public void start() {
        ended = false;
        hasError = false;
        success = false;
        timeMetric.startTimeConsuming();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void finish(boolean success) {
        setSuccess(success);
    }

    public void setError(String errorType, String position, int errorCode) {
        this.errorType = errorType;
        this.errorPosition = position;
        this.errorCode = errorCode;
        this.hasError = true;
    }

    public void addError(String errorType, String position, int errorCode) {
        setError(errorType, position, errorCode);
    }

    /**
     * Sends the outcome once; later calls until the next start() send nothing.
     */
    public void end() {
        if (ended) {
            return;
        }
        ended = true;
        if (success) {
            if (timeMetric.isRunning()) {
                addBusinessType(timeMetric);
                timeMetric.end();
            }
            addBusinessType(rateMetric.startRate(true));
            rateMetric.end();
        } else {
            if (timeMetric.isRunning()) {
                timeMetric.remove();
            }
            rateMetric.startRate(false);
            addBusinessType(rateMetric);
            if (hasError) {
                rateMetric.addError(errorType, errorPosition, errorCode);
            }
            rateMetric.end();
        }
    }

    public void report() {
        end();
    }

    private void addBusinessType(ApmDataEnum metric) {
        if (businessType != null) {
            metric.addParams("tag", businessType);
        }
    }
}
