/*
 * Answers "getMPInfo". It loads the mini-program's MPInfo through MPAssetLoader on the shared
 * ThreadPool and returns it to the caller, while timing the load. On success it starts the
 * web-view first-screen trace and timings that FirstScreenApi later ends, and it ends the
 * open-current-program trace. Loader errors are passed on unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MPApmType;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MpApmTracer;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MPAssetLoader;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter;

import org.json.JSONObject;

public class MPInfoApi extends BaseMpApi {

    @Override
    public String getName() {
        return "getMPInfo";
    }

    @Override
    public void invoke(JSONObject param, final ApiCallback callback) {
        if (param == null) {
            return;
        }
        final String appId = param.optString("api_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Logger.debug("FAMP_TIME",
                "MPRemoteGetMPInfoApi call time : " + System.currentTimeMillis());
        // The load runs on a pool thread, so invoke returns at once and the callback fires later,
        // from the loader's result.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MpApmTracer.instance.startTrace("loadMiniProgramNeedWait");
                MPAssetLoader.load(appId, true, true, new ApiCallback<MPInfo>() {
                    @Override
                    public void onResult(MPInfo result) {
                        // The wait trace ends on every successful load, even when there is no
                        // callback to deliver to.
                        MpApmTracer.instance.endTrace("loadMiniProgramNeedWait");
                        Logger.debug("FAMP_TIME",
                                "MPRemoteGetMPInfoApi call success time: " + System.currentTimeMillis());
                        Logger.debug("FAMP",
                                "MPRemoteGetMPInfoApi requestMPInfoAndDownloadIfNeed " + "result:" + result);
                        if (callback == null) {
                            return;
                        }
                        // The first-screen trace starts just before MPInfo is delivered. It covers
                        // the time from delivery until FirstScreenApi ends it. After delivery, the
                        // steps run in order: web-view load timing starts, current-program timing
                        // finishes, first-screen timing starts, then the open-current-program
                        // trace ends.
                        MpApmTracer.instance.startTrace(MPApmType.WEB_VIEW_FIRST_SCREEN.getType());
                        callback.onResult(result);
                        MiniProgramApmReporter.startWebViewLoadTiming(appId);
                        MiniProgramApmReporter.finishCurrentProgramTiming(appId);
                        MiniProgramApmReporter.startWebViewFirstScreenTiming(appId);
                        MpApmTracer.instance.endTrace(MPApmType.OPEN_CURRENT_PROGRAM.getType());
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback == null) {
                            return;
                        }
                        callback.onError(code, message);
                    }
                });
            }
        };
        ThreadPool.getInstance().execute(task);
    }
}
