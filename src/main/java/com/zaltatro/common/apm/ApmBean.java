/*
 * Measures one timed event as three spans computed from timestamps that callers supply: a total
 * span from onStart to onEnd, a load span from onStart to onEndLoadViews, and a request span from
 * onStartRequest to onEndRequest. The value -2 marks any timestamp or span not yet recorded. Each
 * end hook stores its span and, when autoFinish is set, calls tryFinish. tryFinish uploads the
 * bean through ApmStatisticsManager once every span that hasDelay, hasLoadTime and computeTotal
 * require is present. onStart must come first, because the other hooks drop their timestamp while
 * startTime (or, for onEndRequest, startRequestTime) is still -2.
 */
package com.zaltatro.common.apm;

import com.zaltatro.common.utils.KgLog;

import java.util.HashMap;

public abstract class ApmBean {

    /**
     * Event code set by the subclass; reset leaves it unchanged, along with the has*, autoFinish,
     * computeTotal and pickupPercent settings.
     */
    public int type = -2; //type  用来标识统计项

    public long dateTime = -2L; //dateTime  用来标识上报的 耗时data

    public long loadTime = -2L; //loadtime  用来标识上报的 耗时data

    public long delayTime = -2L; //delaytime  用来标识上报的 耗时data

    public int state = 1;    //state value = 1

    public HashMap<String, String> externalParams; //external kv

    private long startTime = -2L;//开始时间
    private long requestEndTime = -2L;   //时间戳初始值
    private long startRequestTime = -2L; //接口请求的开始时间

    public boolean hasDelay = false; //是否要记录delaytime

    public boolean hasLoadTime = false; //是否要记录加载时间

    public boolean autoFinish = true; //默认会自动关闭

    public boolean computeTotal = true; //是否由请求和加载耗时推算总耗时

    private boolean forceZero = false;

    /**
     * A value of 0 or more makes ApmSampler pick this event by its own rate; the default -1 falls
     * back to the sampler's default pick.
     */
    public float pickupPercent = -1; //每个事件自己的 抽中率

    /**
     * Returns measured values to -2 and state to 1 and drops any key-values, so the same bean can
     * take a new measurement of its type.
     */
    public void reset() {
        dateTime = -2L;
        loadTime = -2L;
        delayTime = -2L;
        state = 1;
        externalParams = null;
        startTime = -2L;
        startRequestTime = -2L; //接口请求的开始时间
        requestEndTime = -2L;   //时间戳初始值
        forceZero = false;
    }

    protected abstract String getTypeName();

    public void onStart(long currentTime) {
        startTime = currentTime;
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("vz-ApmBean", type + " onStart currentTime" + currentTime + " " +
                    "" + this);
        }
    }

    /**
     * Stores the total span only when computeTotal is false; with computeTotal true the total is
     * derived in tryFinish, and this call only logs.
     */
    public void onEnd(long currentTime) {
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("vz-ApmBean", type + " onEnd currentTime" + currentTime);
        }
        if (startTime == -2L || computeTotal) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmBean", type +
                        " onEnd failed " +
                        "because startime " +
                        startTime +
                        " which:" +
                        getTypeName());
            }
        } else {
            dateTime = currentTime - startTime;
            if (autoFinish) {
                tryFinish(true);
            }
        }
    }

    public void onEndLoadViews(long currentTime) {
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("vz-ApmBean", type + " onEndLoadViews currentTime" + currentTime + " "
                    + "" + this);
        }
        if (startTime == -2L) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmBean", type +
                        " onEndLoadViews failed " +
                        "because startime " +
                        startTime + " " + this);
            }
        } else {
            // For example, onStart(1000) followed by onEndLoadViews(1250) gives loadTime 250.
            loadTime = currentTime - startTime;
            if (autoFinish) {
                tryFinish(true);
            }
        }
    }

    public void onStartRequest(long currentTime) {
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("vz-ApmBean", type + " onStartRequest currentTime" + currentTime +
                    " " + this);
        }
        if (startTime == -2L) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmBean", type +
                        " onStartRequest failed " +
                        "because startime " +
                        startTime + " " + this);
            }
        } else {
            // Only the start is kept here; delayTime is derived later in onEndRequest.
            startRequestTime = currentTime;
        }
    }

    public void onEndRequest(long currentTime) {
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("vz-ApmBean", type + " onEndRequest currentTime" + currentTime);
        }
        if (startRequestTime == -2L) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmBean", type +
                        " onEndRequest failed " +
                        "because mStartRequestTime " +
                        startRequestTime);
            }
        } else {
            delayTime = currentTime - startRequestTime;
            if (autoFinish) {
                tryFinish(true);
            }
        }
    }

    /**
     * Returns false without uploading while a required span is still -2, so with autoFinish each
     * end hook retries and the last one to arrive triggers the upload.
     */
    private boolean tryFinish(boolean finish) {
        if (hasDelay && delayTime == -2L) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("vz-ApmBean", type + " onEnd --checkStaticOver--fail 1");
            }
            return false;
        }

        if (hasLoadTime && loadTime == -2L) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("vz-ApmBean", type + " onEnd --checkStaticOver--fail 2");
            }
            return false;
        }

        if (!computeTotal && dateTime == -2L) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("vz-ApmBean", type + " onEnd --checkStaticOver--fail 3");
            }
            return false;
        }

        if (computeTotal) {
            // The total ends at whichever finished later, request or load. Example: startTime
            // 1000, startRequestTime 1100, delayTime 300 and loadTime 250 give max(1400, 1250) =
            // 1400, so dateTime is 400.
            long endTime = Math.max(startRequestTime + delayTime, startTime + loadTime);
            dateTime = endTime - startTime;
        }

        if (forceZero) {
            delayTime = 0;
            dateTime = 0;
            loadTime = 0;
        }

        // A numeric ktv_datetime key-value replaces the total; a value that fails to parse as an
        // int leaves the computed total in place.
        if (externalParams != null) { //如果有外部的key-value控制 总耗时
            String datetime2Key = "ktv_datetime";
            if (externalParams.containsKey(datetime2Key)) {
                try {
                    dateTime = Integer.valueOf(externalParams.get(datetime2Key));
                } catch (Exception e) {

                }
            }
        }

        // Upload removes the bean from the manager's cache and queues the sampling and sending
        // work.
        ApmStatisticsManager.upload(this);

        return true;
    }

    /**
     * True for any value except the -2 unset marker, including 0 and negative values.
     */
    public static boolean isTimeSet(long time) {
        return time != -2L;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTypeName());

        sb.append("@").
                append(this.hashCode()).
                append(" {").
                append("type:").
                append(type).
                append(" [").
                append(dateTime).
                append(",").
                append(delayTime).
                append(",").
                append(loadTime).
                append("]").
                append(" state ").
                append(state).
                append(", mExternalParams ").
                append(externalParams).
                append(";\t ").
                append(startTime).
                append(", ").
                append(requestEndTime).
                append(", ").
                append(startRequestTime).
                append(", mPickupPercent").
                append(pickupPercent);
        return sb.toString();
    }
}
