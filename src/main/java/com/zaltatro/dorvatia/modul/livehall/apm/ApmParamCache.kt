/*
 * Keeps APM parameters in a process-wide map. It pushes them to APM_MAIN_TAB_COMMON_ROOM both when
 * a parameter is stored and again on flush, and swallows any exception along the way.
 */
package com.zaltatro.dorvatia.modul.livehall.apm

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import java.util.concurrent.ConcurrentHashMap

object ApmParamCache {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why putParam skips null pairs.
     */
    private val params: ConcurrentHashMap<String, String?> = ConcurrentHashMap<String, String?>()

    fun putParam(key: String?, value: String?) {
        try {
            // A pair with a null key or value is ignored, and a repeated key overwrites the
            // earlier value.
            if (key != null && value != null) {
                params.put(key, value);
                ApmDataEnum.APM_MAIN_TAB_COMMON_ROOM.addParams(key, value)
            }
        }catch (e: Exception){

        }
    }
    /**
     * Replays every cached pair, then adds realtime2 as "1" or "0" from abIsLog. The map is not
     * cleared, so every later flush sends the same pairs again.
     */
    fun flushParams(abIsLog :Boolean){
        try {
            for (key in params.keys) {
                val value = params[key]
                if (value != null) {
                    ApmDataEnum.APM_MAIN_TAB_COMMON_ROOM.addParams(key, value)
                }
            }
            ApmDataEnum.APM_MAIN_TAB_COMMON_ROOM.addParams("realtime2", if (abIsLog) "1" else "0")
        } catch (_: Exception) {
        }
    }
}
