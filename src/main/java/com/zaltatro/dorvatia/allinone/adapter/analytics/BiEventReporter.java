package com.zaltatro.dorvatia.allinone.adapter.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Reporting surface for BI events. Delivery, batching, and the meaning of flag and generation are
 * left to the implementation.
 */
public interface BiEventReporter {

    void reportSession(int sessionId, HashMap<String, Object> data, boolean isNew, int generation, boolean flag);

    void reportEventWithCount(String eventId, int count, boolean flag, int generation);

    void reportMap(String eventId, Map<String, String> map);

    void reportValue(String eventId, String key, long value);

    void reportParams(HashMap<String, String> params);

    void reportProperties(Map<String, String> properties);

    void reportExtras(HashMap<String, String> extras);

    boolean isBatchValid(JSONArray array, int start, int end, boolean flag);

    void reportObjects(HashMap<String, Object> objects);

    void setEnabled(boolean enabled);

    void onBIEvent(Context context, String eventId, String eventId2, Map<String, String> params);
}
