package com.zaltatro.dorvatia.allinone.common.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Receives what ActivityTracker tracks: page resumes and pauses and the reported events, to hand
 * them to an analytics service.
 */
public interface AnalyticsListener {

    void onResume(Context context);

    void onPause(Context context);

    void reportError(Context context, String eventId);

    void reportThrowable(Context context, Throwable throwable);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, Map<String, String> params);

    void onPageStart(String activity);

    void onPageEnd(String activity);
}
