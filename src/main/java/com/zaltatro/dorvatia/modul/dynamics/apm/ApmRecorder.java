package com.zaltatro.dorvatia.modul.dynamics.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

/**
 * APM record of an upload: the duration event is timed from start to success, the rate event is
 * sent on success and on failure. tag, statusCode and realtime go with the events sent after they
 * are set.
 */
public class ApmRecorder {

    private final ApmDataEnum timeMetric;
    private final ApmDataEnum rateMetric;
    private String tag;
    private String statusCode;
    private String realtime;

    public ApmRecorder(ApmDataEnum timeMetric, ApmDataEnum rateMetric) {
        this.timeMetric = timeMetric;
        this.rateMetric = rateMetric;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setRealtime(String realtime) {
        this.realtime = realtime;
    }

    public void start() {
        timeMetric.startTimeConsuming();
    }

    public void onSuccess() {
        if (timeMetric.isRunning()) {
            addCommonParams(timeMetric);
            timeMetric.end();
        }
        addCommonParams(rateMetric.startRate(true));
        rateMetric.end();
    }

    public void onFail(String errorType, String position, int errorCode) {
        onError(errorType, position, errorCode, null, null);
    }

    /**
     * Drops the timer and sends a failed rate event; errorKey and errorExt, when given, name the
     * failed step and its detail.
     */
    public void onError(String errorType, String position, int errorCode, String errorKey, String errorExt) {
        if (timeMetric.isRunning()) {
            timeMetric.remove();
        }
        rateMetric.startRate(false);
        addCommonParams(rateMetric);
        if (errorKey != null) {
            rateMetric.addParams("error_key", errorKey);
        }
        if (errorExt != null) {
            rateMetric.addParams("error_ext", errorExt);
        }
        rateMetric.addError(errorType, position, errorCode).end();
    }

    private void addCommonParams(ApmDataEnum metric) {
        if (tag != null) {
            metric.addParams("tag", tag);
        }
        if (statusCode != null) {
            metric.addParams("status_code", statusCode);
        }
        if (realtime != null && !realtime.isEmpty()) {
            metric.addParams("realtime", realtime);
        }
    }
}
