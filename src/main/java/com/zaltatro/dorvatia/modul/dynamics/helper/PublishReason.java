/*
 * Holds the most recent reason for publishing a dynamic in one static string, shared by all
 * callers. Setting a reason prefixes it with "reason:" and logs it; clearing sets it back to
 * empty.
 */
package com.zaltatro.dorvatia.modul.dynamics.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * 记录发布动态的原因
 */
public class PublishReason {

    private static String reason = "";

    public static void setReason(String r){
        reason = "reason:" + r;
        AppLog.debug("publishDynamic",reason);
    }

    /**
     * Behaves the same as setReason.
     */
    public static void saveReason(String r){
        setReason(r);
    }

    public static void clearReason(){
        reason = "";
    }

    public static String getReason(){
        return reason;
    }

}
