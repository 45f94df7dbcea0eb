package com.zaltatro.dorvatia.common.user;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

/**
 * Statistics of the bind-phone page: the submit of a phone number and the result of the binding,
 * each with the scene the page was opened from.
 */
public class PhoneBindingTracker {

    private static final String EVENT_SUBMIT_PHONE = "fx_bind_phone_submit_phone";
    private static final String EVENT_BIND_RESULT = "fx_bind_phone_bind_result";

    public static void trackSubmitPhone(String scene) {
        BiStatistics.onEvent(EVENT_SUBMIT_PHONE, scene == null ? "" : scene);
    }

    /** success is sent as "1"/"0"; code is the server's error code (0 on success). */
    public static void trackBindResult(String scene, boolean success, int code) {
        BiStatistics.onEvent(EVENT_BIND_RESULT, scene == null ? "" : scene, success ? "1" : "0",
                String.valueOf(code));
    }
}
