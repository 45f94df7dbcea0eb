package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import androidx.collection.ArrayMap;

import com.zaltatro.dorvatia.allinone.base.famp.apm.MPApmType;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MpApmTracer;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;

/**
 * Records the stages of showing a program in the runtime's timing records (MpApmTracer).
 */
public class MPTraceUtils {

    /** The program's view is being loaded. */
    public static final int STAGE_LOAD = 0;
    /** The program is ready (first screen shown). */
    public static final int STAGE_READY = 1;

    private MPTraceUtils() {
    }

    public static void trace(String appId, MPInfo info, int stage) {
        if (appId == null) {
            return;
        }
        if (stage == STAGE_LOAD) {
            MpApmTracer.instance.startTrace(appId, MPApmType.FIRST_SCREEN);
            return;
        }
        if (stage == STAGE_READY) {
            MpApmTracer.instance.endTrace(appId, MPApmType.FIRST_SCREEN);
            if (info != null) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("mpName", info.getMPName());
                params.put("mpVersion", info.getMPVersion());
                MpApmTracer.instance.putTraceParams(appId, MPApmType.FIRST_SCREEN, params);
            }
        }
    }
}
