/*
 * Reports the timing and outcome of the pack page through one APM trace, always under the same
 * trace key. reportPageShow starts the trace. Then reportState (state "1") or reportFlow (state
 * "0") adds its attributes and stops the same trace. reportError is a front end to reportFlow that
 * turns a Throwable into an error type and code.
 */
package com.zaltatro.android.kuqun.packprop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.zaltatro.common.apm.auto.BaseApmTracer;

import retrofit2.HttpException;

/**
 * 群聊包裹模块APM打点工具类
 */
public class KuqunPackPropApmUtils {

    /**
     * Trace key shared by every start, attribute and stop call below. Attributes only land on the
     * trace begun by reportPageShow.
     */
    private static final String APM_KUQUN_PACK_PROP = "111184";

    /**
     * 开始包裹页面APM统计
     */
    public static void reportPageShow() {
        BaseApmTracer.getDefault().startTrace(APM_KUQUN_PACK_PROP);
    }

    /**
     * 包裹打开成功打点
     */
    public static void reportState(@KuqunPackApmType int state) {
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "state", "1");
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "state_1", String.valueOf(state));
        BaseApmTracer.getDefault().stopTrace(APM_KUQUN_PACK_PROP);
    }

    /**
     * 包裹打开流程
     */
    public static void reportFlow(@KuqunPackApmType int state, String te, String fs) {
        // Failure path: fs carries the error code, te the error type, and state is "0", unlike the
        // "1" written by reportState.
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "fs", fs);
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "te", te);
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "position", "1");
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "state_1", String.valueOf(state));
        BaseApmTracer.getDefault().addAttribute(APM_KUQUN_PACK_PROP, "state", "0");
        BaseApmTracer.getDefault().stopTrace(APM_KUQUN_PACK_PROP);
    }

    /**
     * 包裹打开失败错误
     */
    public static void reportError(@KuqunPackApmType int state, Throwable t) {
        // An HTTP failure reports te "E3" with the HTTP status as fs, so a 404 becomes
        // reportFlow(state, "E3", "404"). Any other Throwable, including null, reports "E4" with
        // the fixed code "1004".
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            reportFlow(state, "E3", String.valueOf(e.code()));
        } else {
            reportFlow(state, "E4", "1004");
        }
    }

    /**
     * Source-retained marker with no members and no list of allowed values. It only tags the int
     * state parameters and does not limit what callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KuqunPackApmType {
    }
}
