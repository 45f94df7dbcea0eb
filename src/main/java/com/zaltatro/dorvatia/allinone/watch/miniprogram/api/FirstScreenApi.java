/*
 * Handles "firstScreen", which a mini-program sends once its first screen is shown. It closes
 * three APM traces, marks the app's context as first-screen-ready, and reports a stream state for
 * some layout types. It also logs the scene type and has MiniProgramApmReporter record
 * first-screen and load timings. Nothing is ever sent through the callback, but a callback must be
 * present for any of this to run.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MPApmType;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MpApmTracer;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramStreamReporter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter;

import org.json.JSONObject;

public class FirstScreenApi extends BaseMpApi {

    @Override
    public void invoke(JSONObject param, ApiCallback callback) {
        if (callback == null) {
            return;
        }
        Logger.debug("FAMP", "MPRemoteFirstScreenApi call");
        // The traces are ended before the app id is checked. They close even when the app id is
        // empty and the rest of the method is skipped.
        MpApmTracer.instance.endTrace(MPApmType.WEB_VIEW_FIRST_SCREEN.getType());
        MpApmTracer.instance.endTrace(MPApmType.LOAD_WEB_VIEW_FIRST_SCREEN.getType());
        MpApmTracer.instance.endTrace(MPApmType.FIRST_SCREEN.getType());
        String appId = param.optString("api_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        MpInstance mpInstance = FampManager.getInstance().getApp(appId);
        // If no instance exists for the app id, the ready flag and the state report are skipped,
        // but the logging and timing reports below still run.
        if (mpInstance != null && mpInstance.getContext() != null) {
            // 首屏已经发出
            mpInstance.getContext().setFirstScreenReady(true);

            if (mpInstance.getContext().getMpInfo() != null) {//首屏发出后上报状态
                int layoutType = mpInstance.getContext().getMpInfo().getLayoutType();
                // Only layout types 1 and 4 trigger the state report, which passes the context's
                // current visibility and state code 101.
                if (layoutType == 1
                        || layoutType == 4) {
                    MiniProgramStreamReporter.INSTANCE.onMiniProgramState(
                            appId, mpInstance.getContext().isVisible(),
                            101);
                }
            }
        }
        Logger.debug("FAMP", "MPRemoteFirstScreenApi report");
        LogUtil.debug("QHC_MP", MPSceneType.Companion.fromScene(
                FampManager.getInstance().getSceneType(appId)).name());
        // The timing reports run in this order: first-screen time, then closing the web-view
        // first-screen timing that MPInfoApi started, then activity load time.
        MiniProgramApmReporter.reportFirstScreenTime(true, appId, 1, 0, 0);
        MiniProgramApmReporter.finishWebViewFirstScreenTiming(appId);
        MiniProgramApmReporter.reportActivityLoadTime(appId);
    }

    @Override
    public String getName() {
        return "firstScreen";
    }

}
