/*
 * Builds mini-program performance and success-rate events and sends them through ApmDataEnum
 * entries, each event following the same sequence: startRate or startTimeConsuming, then addParams
 * calls, then end. Timing reports pair a start method with a report method. The start method opens
 * a trace in MpApmTracer keyed by the para string and an MPApmType, sometimes storing params with
 * it. The report method ends that trace, reads its start time and stored params, and turns them
 * into one event. Static state shared across calls holds a pending fs value for the user-mode rate
 * event and two flags, cold start and background, that feed the state codes. Every event except
 * the user-mode rate one gets a "format" param just before end.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import androidx.collection.ArrayMap;

import com.zaltatro.dorvatia.allinone.base.famp.MpTabProvider;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MPApmType;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MpApmTracer;
import com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnv;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MpAssetManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MiniProgramApmReporter {

    /**
     * Starts false and changes only through setInBackground; getStateCode reads it.
     */
    private static final AtomicBoolean inBackground = new AtomicBoolean(false);
    /**
     * Starts true and is only ever cleared, by clearColdStart. getStateCode, getOpenStateCode and
     * startHalfPageTiming read it.
     */
    private static final AtomicBoolean coldStart = new AtomicBoolean(true);

    /**
     * Pending fs value for the next user-mode error event. reportUserModeRate sets it back to null
     * after each event it sends, so each value is attached to at most one event.
     */
    private static Integer fsValue;

    /**
     * Must be called before each user-mode error report, because those reports pass this value as
     * fs and are dropped while it is null.
     */
    public static void setFsValue(Integer fsVal) {
        fsValue = fsVal;
    }

    /**
     * Skips the event entirely when fs is null. cmd and errType are added only when non-empty.
     * para, position, para1 and para2 are always added, even when empty.
     */
    private static void reportUserModeRate(boolean isSucc, String para, String cmd, String errType, String position, Integer fs, String para1, String para2) {
        if (fs == null) {
            return;
        }
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.startRate(isSucc);
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("para", para);
        if (!TextUtils.isEmpty(cmd)) {
            ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("cmd", cmd);
        }
        if (!TextUtils.isEmpty(errType)) {
            ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("te", errType);
        }
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("fs", String.valueOf(fs));
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("position", position);
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("para1", para1);
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.addParams("para2", para2);
        ApmDataEnum.APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE.end();
        // Cleared after success events too, so a value set before a success report is discarded
        // rather than used by a later error.
        setFsValue(null);
    }

    /**
     * 上报userMode不可用
     */
    public static void reportUserModeError(String para, String errId, String errMsg) {
        // Fixed error type E5 at position "01". errId and errMsg travel as para1 and para2.
        reportUserModeRate(false, para, "", "E5", "01", fsValue, errId, errMsg);
    }

    /**
     * 上报userMode请求错误
     */
    public static void reportUserModeCodeError(String para, int errCode, String errMsg, String position) {
        String errIdStr = String.valueOf(errCode);
        // Codes above 100007 give E2, except 200000 and 200002, which fall back to E3 like every
        // code up to 100007. For example, 100008 gives E2, while 100007 and 200002 both give E3.
        String errType = errCode > 100007 && errCode != 200000 && errCode != 200002 ? "E2" : "E3";
        reportUserModeRate(false, para, "", errType, position, fsValue, errIdStr, errMsg);
    }

    /**
     * 上报userMode网络错误
     */
    public static void reportNetworkError(String para) {
        // A network failure is sent with type E1, the fixed code "1002" and a fixed message.
        reportUserModeRate(false, para, "", "E1", "01", fsValue, "1002", "网络异常");
    }

    /**
     * 上报userMode可用
     */
    public static void reportUserModeSuccess(String para) {
        // Passes fs 0 directly instead of fsValue, so a success event is sent even when no fs
        // value is pending.
        reportUserModeRate(true, para, "", "", "01", 0, "", "");
    }

    /**
     * 上报SDK成功/失败率
     *
     * @param cmd       请求命令
     * @param errType   错误类型
     * @param errorCode 错误码
     * @param subCode   扩展错误码
     */
    private static void reportSdkRate(boolean isSucc,
                                      String para,
                                      String cmd,
                                      String errType,
                                      String position,
                                      Integer errorCode,
                                      String subCode) {
        // Both para and cmd must be non-empty, or nothing is sent.
        if (TextUtils.isEmpty(para) || TextUtils.isEmpty(cmd)) {
            return;
        }
        // A null error code is reported as 1.
        if (errorCode == null) {
            errorCode = 1;
        }
        ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.startRate(isSucc);
        ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("para", para);
        ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("cmd", cmd);
        if (!TextUtils.isEmpty(errType)) {
            ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("te", errType);
        }
        // fs carries the absolute value of the code, and para1 carries the signed code, but only
        // when it is non-zero. For example, errorCode -3 gives fs "3" and para1 "-3", while
        // success passes 0 and gives fs "0" with no para1.
        ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("fs", String.valueOf(Math.abs(errorCode)));
        ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("position", position);
        if (errorCode != 0) {
            ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("para1", String.valueOf(errorCode));
        }
        if (!TextUtils.isEmpty(subCode)) {
            ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.addParams("para2", subCode);
        }
        addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE);
        ApmDataEnum.APM_MINI_PROGRAM_SDK_SUCCESS_RATE.end();
    }

    /**
     * 上报sdk失败
     */
    public static void reportSdkError(String para, String cmd, String position, Integer errCode, String errMsg) {
        // errMsg is passed as the subCode, so it lands in para2 when non-empty.
        reportSdkRate(false, para, cmd, "E3", position, errCode, errMsg);
    }

    /**
     * 上报sdk失败
     */
    public static void reportSdkFailure(String para, String cmd, String position) {
        if (TextUtils.isEmpty(para) || TextUtils.isEmpty(cmd)) {
            return;
        }
        // Failure without a code from the caller uses type E5 and code 1002, which gives fs "1002"
        // and para1 "1002".
        reportSdkRate(false, para, cmd, "E5", position, 1002, "");
    }

    /**
     * 上报sdk成功
     */
    public static void reportSdkSuccess(String para, String cmd, String position) {
        // Code 0 and empty errType and subCode mean success events carry no te, para1 or para2.
        reportSdkRate(true, para, cmd, "", position, 0, "");
    }

    /**
     * 启动webView加载耗时监测
     */
    public static void startWebViewLoadTiming(String para) {
        // Opens the trace that reportWebViewLoadTime later ends. Without this call that report
        // sends nothing.
        MpApmTracer.instance.startTrace(para, MPApmType.LOAD_PAGE_FINISH);
    }

    /**
     * 上报小程序启动流程中的webView加载用时
     */
    public static void reportWebViewLoadTime(String para, long loadTime) {
        // Only a running trace is reported, so a second report for the same para without a new
        // start returns here.
        if (!MpApmTracer.instance.isTracing(para, MPApmType.LOAD_PAGE_FINISH)) {
            return;
        }
        // The trace is ended before its start time is read. A start time of -1 means no event is
        // sent.
        MpApmTracer.instance.endTrace(para, MPApmType.LOAD_PAGE_FINISH);
        long startTime = MpApmTracer.instance.getStartTime(para, MPApmType.LOAD_PAGE_FINISH);
        if (startTime != -1) {
            // The start time is compared against SystemClock.elapsedRealtime, so the tracer's
            // times are treated as that clock.
            long startElapsedTime = SystemClock.elapsedRealtime() - startTime;
            // Caps the reported span at 30000 ms. For example, a trace started 45000 ms ago is
            // reported as if it started 30000 ms ago.
            if (startElapsedTime >= 30000) {
                startTime = SystemClock.elapsedRealtime() - 30000;
            }
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.startTimeConsuming(startTime);
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.addParams("para", para);
            // para1 is a fixed string, while para2 carries the caller's own loadTime in addition
            // to the traced span.
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.addParams("para1", "1.0.22");
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.addParams("para2", Long.toString(loadTime));
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.addParams("room_id", LiveRoomInOneStaticCache.getRoomIdString());
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.addParams("tab", String.valueOf(MpTabProvider.getInstance().getTabIndex(para)));
            addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME);
            ApmDataEnum.APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME.end();
        }
    }

    /**
     * 启动下载耗时监测
     */
    public static void startDownloadTiming(String para) {
        MpApmTracer.instance.startTrace(para, MPApmType.DOWNLOAD);
    }

    /**
     * 上报下载耗时
     */
    public static void reportDownloadTime(boolean isFromCache, String para, String launchLibver, int errCode) {
        // Same guard as the other timing reports: a download that was never started, or was
        // already reported, sends nothing.
        if (!MpApmTracer.instance.isTracing(para, MPApmType.DOWNLOAD)) {
            return;
        }
        MpApmTracer.instance.endTrace(para, MPApmType.DOWNLOAD);
        long startTime = MpApmTracer.instance.getStartTime(para, MPApmType.DOWNLOAD);
        if (startTime != -1) {
            ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.startTimeConsuming(startTime);
            ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.addParams("para", para);
            ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.addParams("para2", launchLibver);
            ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.addParams("tab", String.valueOf(MpTabProvider.getInstance().getTabIndex(para)));
            // A cache hit sends para1 "0" and stays a success. Anything else is marked failed,
            // even when errCode is 0. Code 10011 maps to para1 "2", type E4 and code 2; every
            // other code maps to para1 "1", type E1 and code 1.
            if (isFromCache) {
                ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.addParams("para1", "0");
            } else {
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME, false);
                ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.addParams("para1", errCode == 10011 ? "2" : "1");
                ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.addError(errCode == 10011 ? "E4" : "E1",
                        "01",
                        errCode == 10011 ? 2 : 1);
            }
            addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME);
            ApmDataEnum.APM_MINI_PROGRAM_DOWNLOAD_TIME.end();
        }
    }

    /**
     * 启动首屏加载耗时检测
     */
    public static void startFirstScreenTiming(String para, int fs, String fx, String roomId) {
        // The stored params are attached to the event by reportFirstScreenTime. fs 7 additionally
        // stores para1 "2".
        MpApmTracer.instance.startTrace(para, MPApmType.FIRST_SCREEN);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("state_2", fx);
        params.put("room_id", roomId);
        if (fs == 7) {
            params.put("para1", "2");
        }
        MpApmTracer.instance.putTraceParams(para, MPApmType.FIRST_SCREEN, params);
    }

    /**
     * 上报首屏加载耗时
     */
    public static void reportFirstScreenTime(boolean isSucc, String para, int step, int errCode, int fs) {
        // The trace is ended and its params are fetched before the step and fs checks. So step 2
        // or a negative fs discards the trace without sending an event.
        if (!MpApmTracer.instance.isTracing(para, MPApmType.FIRST_SCREEN)) {
            return;
        }
        MpApmTracer.instance.endTrace(para, MPApmType.FIRST_SCREEN);
        long startTime = MpApmTracer.instance.getStartTime(para, MPApmType.FIRST_SCREEN);
        ArrayMap<String, String> params = MpApmTracer.instance.getTraceParams(para, MPApmType.FIRST_SCREEN);
        if (step == 2) {
            return;
        }
        if (fs < 0) {
            return;
        }
        if (startTime != -1) {
            ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.startTimeConsuming(startTime);
            ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("para", para);
            ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("tab", String.valueOf(MpTabProvider.getInstance().getTabIndex(para)));
            ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("state_1", MpAssetManager.getInstance().isLocalAsset(para) ? "1" : "2");
            // Failure details: te is E1 for step 3 and E2 otherwise. position holds errCode, para1
            // holds the step, and both fs and para2 hold fs.
            if (!isSucc) {
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME, false);
                ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("te", step == 3 ? "E1" : "E2");
                ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("position", String.valueOf(errCode));
                ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("fs", String.valueOf(fs));
                ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("para1", String.valueOf(step));
                ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams("para2", String.valueOf(fs));
            }
            // Params stored at start are added after the failure fields. The stored para1 key
            // therefore comes after the step written as para1 above.
            if (params != null) {
                for (String key : params.keySet()) {
                    ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.addParams(key, params.get(key));
                }
            }
            addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME);
            ApmDataEnum.APM_MINI_PROGRAM_FIRST_SCREEN_TIME.end();
        }
    }

    /**
     * Same as startFirstScreenTiming but for the LOAD_MP_FINISH trace, which is read by
     * reportLoadMpTime and reportLoadMpError.
     */
    public static void startLoadMpTiming(String para, int fs, String fx, String roomId) {
        MpApmTracer.instance.startTrace(para, MPApmType.LOAD_MP_FINISH);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("state_2", fx);
        params.put("room_id", roomId);
        if (fs == 7) {
            params.put("para1", "2");
        }
        MpApmTracer.instance.putTraceParams(para, MPApmType.LOAD_MP_FINISH, params);
    }

    /**
     * Takes errCode before step, the reverse of reportFirstScreenTime, so callers must not swap
     * the two ints. The rest mirrors that method for the load event.
     */
    public static void reportLoadMpTime(boolean isSucc, String para, int errCode, int step, int fs) {
        if (!MpApmTracer.instance.isTracing(para, MPApmType.LOAD_MP_FINISH)) {
            return;
        }
        MpApmTracer.instance.endTrace(para, MPApmType.LOAD_MP_FINISH);
        long startTime = MpApmTracer.instance.getStartTime(para, MPApmType.LOAD_MP_FINISH);
        ArrayMap<String, String> params = MpApmTracer.instance.getTraceParams(para, MPApmType.LOAD_MP_FINISH);
        if (step == 2) {
            return;
        }
        if (fs < 0) {
            return;
        }
        if (startTime != -1) {
            ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.startTimeConsuming(startTime);
            ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("para", para);
            ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("tab", String.valueOf(MpTabProvider.getInstance().getTabIndex(para)));
            ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("state_1", MpAssetManager.getInstance().isLocalAsset(para) ? "1" : "2");
            if (!isSucc) {
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME, false);
                ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("te", step == 3 ? "E1" : "E2");
                ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("position", String.valueOf(errCode));
                ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("fs", String.valueOf(fs));
                ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("para1", String.valueOf(step));
                ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("para2", String.valueOf(fs));
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams(key, params.get(key));
                }
            }
            addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME);
            ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.end();
        }
    }

    /**
     * Here the string fs is the trace key sent as "para", and the int para is the error code given
     * to addError. This ends the same LOAD_MP_FINISH trace that reportLoadMpTime reads, so at most
     * one of the two reports it.
     */
    public static void reportLoadMpError(String fs, String te, String position, int para) {
        if (!MpApmTracer.instance.isTracing(fs, MPApmType.LOAD_MP_FINISH)) {
            return;
        }
        MpApmTracer.instance.endTrace(fs, MPApmType.LOAD_MP_FINISH);
        ArrayMap<String, String> params = MpApmTracer.instance.getTraceParams(fs, MPApmType.LOAD_MP_FINISH);
        // Codes 101410 and 101411 end the trace without sending anything.
        if (para == 101410 || para == 101411) {
            return;
        }
        // Sent as a rate event rather than a timing event, so no duration is recorded even though
        // a start time exists.
        ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.startRate(false);
        ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("para", fs);
        ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("tab", String.valueOf(MpTabProvider.getInstance().getTabIndex(fs)));
        ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams("state_1", MpAssetManager.getInstance().isLocalAsset(fs) ? "1" : "2");
        ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME, false);
        if (params != null) {
            for (String key : params.keySet()) {
                ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addParams(key, params.get(key));
            }
        }
        ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.addError(te, position, para);
        addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME);
        ApmDataEnum.APM_MINI_PROGRAM_LOAD_TIME.end();
    }

    /**
     * 半屏页打开耗时
     */
    public static void startHalfPageTiming(String fs) {
        MpApmTracer.instance.startTrace(fs, MPApmType.OPEN_FOR_HALF_PAGE);
        ArrayMap<String, String> params = new ArrayMap<>();
        // Records "0" while the cold-start flag is still set and "1" after clearColdStart.
        // reportActivityLoadTime later attaches this as para1.
        params.put("para1", coldStart.get() ? "0" : "1");
        MpApmTracer.instance.putTraceParams(fs, MPApmType.OPEN_FOR_HALF_PAGE, params);
    }

    public static void finishHalfPageTiming(String fs) {
        if (!MpApmTracer.instance.isTracing(fs, MPApmType.OPEN_FOR_HALF_PAGE)) {
            return;
        }
        // Only ends the trace. reportActivityLoadTime reads its cost afterwards, so it should be
        // called after this.
        MpApmTracer.instance.endTrace(fs, MPApmType.OPEN_FOR_HALF_PAGE);
    }

    /**
     * 打开当前程序耗时
     */
    public static void startCurrentProgramTiming(String fs) {
        // Like the other start/finish pairs below, this only records a trace in MpApmTracer. No
        // method in this class sends an event from it.
        MpApmTracer.instance.startTrace(fs, MPApmType.OPEN_CURRENT_PROGRAM);
    }

    public static void finishCurrentProgramTiming(String fs) {
        if (!MpApmTracer.instance.isTracing(fs, MPApmType.OPEN_CURRENT_PROGRAM)) {
            return;
        }
        MpApmTracer.instance.endTrace(fs, MPApmType.OPEN_CURRENT_PROGRAM);
    }

    /**
     * 小程序启动生命周期耗时
     */
    public static void startLifeCycleTiming(String fs) {
        MpApmTracer.instance.startTrace(fs, MPApmType.START_LIFE_CYCLE);
    }

    public static void finishLifeCycleTiming(String fs) {
        if (!MpApmTracer.instance.isTracing(fs, MPApmType.START_LIFE_CYCLE)) {
            return;
        }
        MpApmTracer.instance.endTrace(fs, MPApmType.START_LIFE_CYCLE);
    }

    /**
     * webView首屏耗时
     */
    public static void startWebViewFirstScreenTiming(String fs) {
        MpApmTracer.instance.startTrace(fs, MPApmType.WEB_VIEW_FIRST_SCREEN);
    }

    public static void finishWebViewFirstScreenTiming(String fs) {
        if (!MpApmTracer.instance.isTracing(fs, MPApmType.WEB_VIEW_FIRST_SCREEN)) {
            return;
        }
        MpApmTracer.instance.endTrace(fs, MPApmType.WEB_VIEW_FIRST_SCREEN);
    }

    /**
     * 加载webView首屏耗时
     */
    public static void startLoadWebViewFirstScreenTiming(String fs) {
        MpApmTracer.instance.startTrace(fs, MPApmType.LOAD_WEB_VIEW_FIRST_SCREEN);
    }

    public static void finishLoadWebViewFirstScreenTiming(String fs) {
        if (!MpApmTracer.instance.isTracing(fs, MPApmType.LOAD_WEB_VIEW_FIRST_SCREEN)) {
            return;
        }
        MpApmTracer.instance.endTrace(fs, MPApmType.LOAD_WEB_VIEW_FIRST_SCREEN);
    }

    /**
     * 小程序半屏页打开小程序耗时
     */
    public static void reportActivityLoadTime(String para) {
        // getCostTime returns a duration, despite the variable name. Passing now minus that
        // duration makes the event span equal the cost: a cost of 800 ms gives a start 800 ms
        // before now. -1 sends nothing.
        long startTime = MpApmTracer.instance.getCostTime(para, MPApmType.OPEN_FOR_HALF_PAGE);
        ArrayMap<String, String> params = MpApmTracer.instance.getTraceParams(para, MPApmType.OPEN_FOR_HALF_PAGE);
        if (startTime != -1) {
            ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.startTimeConsuming(SystemClock.elapsedRealtime() - startTime);
            ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.addParams("para", para);
            // para2 carries the tracer's trace record string for this para.
            ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.addParams("para2", MpApmTracer.instance.getTraceRecord(para));
            ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.addParams("tab", String.valueOf(MpTabProvider.getInstance().getTabIndex(para)));
            ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.addParams("state_1", MpAssetManager.getInstance().isLocalAsset(para) ? "1" : "2");
            if (params != null) {
                for (String key : params.keySet()) {
                    ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.addParams(key, params.get(key));
                }
            }
            addFormatParam(ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME);
            ApmDataEnum.APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME.end();
        }
    }

    /**
     * 获取调起app方式的返回数据
     */
    public static String getStateCode() {
        // Maps the two flags to a code: cold start in background gives "0", cold start in
        // foreground "1", warm start in foreground "2", and warm start in background "3".
        boolean isBackground = inBackground.get();
        //冷启动判断
        if (coldStart.get()) {
            return isBackground ? "0" : "1";
        }
        return isBackground ? "3" : "2";
    }

    /**
     * 获取调起app方式
     */
    public static String getOpenStateCode() {
        // Only the cold-start flag matters here: "0" before clearColdStart, "3" after.
        return coldStart.get() ? "0" : "3";
    }

    /**
     * 清除冷启动标志位
     */
    public static void clearColdStart() {
        // One-way: once cleared, no method in this class sets the flag back to true.
        coldStart.compareAndSet(true, false);
    }

    /**
     * 记录进入后台状态
     */
    public static void setInBackground(int state) {
        // 0 moves to foreground and 1 to background. Any other value leaves the flag unchanged.
        if (state == 0) {
            inBackground.compareAndSet(true, false);
        } else if (state == 1) {
            inBackground.compareAndSet(false, true);
        }
    }

    public static void flushReports() {
        // Sends nothing itself; it only calls clearTraces on the tracer.
        MpApmTracer.instance.clearTraces();
    }

    private static void addFormatParam(ApmDataEnum apmData) {
        // Every event that calls this gets the format value read at send time, not at trace start.
        apmData.addParams("format", getFormatType());
    }

    public static String getFormatType() {
        // "3" when the environment reports the alternate format, otherwise "1".
        if (MPEnv.getInstance().isAlternateFormat()) {
            return "3";
        } else {
            return "1";
        }
    }
}
