package com.zaltatro.dorvatia.splash.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports one splash step to APM: its duration on the time item and its outcome on the rate item.
 * The values set before reporting go out with the duration; an error set before reportFailure goes
 * out with the rate.
 */
public class ApmReporter {
    private final ApmDataEnum timeItem;
    private final ApmDataEnum rateItem;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String errorType;
    private String errorStage;
    private int errorCode;

    public ApmReporter(ApmDataEnum timeItem, ApmDataEnum rateItem) {
        this.timeItem = timeItem;
        this.rateItem = rateItem;
    }

    public void start() {
        params.clear();
        errorType = null;
        errorStage = null;
        errorCode = 0;
        if (timeItem != null) {
            timeItem.startTimeConsuming();
        }
    }

    public void setStatus(String status) {
        params.put("state_1", status);
    }

    public void setApiTime(String millis) {
        params.put("para1", millis);
    }

    public void setMediaTime(String millis) {
        params.put("para2", millis);
    }

    public void setError(String type, String stage, int code) {
        errorType = type;
        errorStage = stage;
        errorCode = code;
    }

    public void reportSuccess() {
        if (timeItem != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                timeItem.addParams(e.getKey(), e.getValue());
            }
            timeItem.end();
        }
        if (rateItem != null) {
            rateItem.startRate(true);
            rateItem.end();
        }
    }

    /**
     * The duration of a failed step is dropped; the rate item carries the error set before.
     */
    public void reportFailure() {
        if (timeItem != null) {
            timeItem.remove();
        }
        if (rateItem != null) {
            rateItem.startRate(false);
            for (Map.Entry<String, String> e : params.entrySet()) {
                rateItem.addParams(e.getKey(), e.getValue());
            }
            if (errorType != null) {
                rateItem.addError(errorType, errorStage, errorCode);
            }
            rateItem.end();
        }
    }
}
