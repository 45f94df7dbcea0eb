/*
 * Declares an analytics reporting contract: single events keyed by an int or string code with
 * parameter maps, counted and timed events, global parameters that can be added and removed,
 * property and object reports, an on/off switch, and a batch send of a JSONArray that returns a
 * boolean.
 */
package com.zaltatro.dorvatia.allinone.adapter.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public interface BiEventReporter {

    void sendEvent(int opCode, HashMap<String, Object> params, boolean reportNow, int maxCacheSize, boolean encrypt);

    void reportEventWithCount(String eventId, int count, boolean flag, int generation);

    void sendEventWithParams(String opCode, Map<String, String> params);

    void recordDuration(String eventId, String key, long duration);

    void addGlobalParams(HashMap<String, String> params);

    void reportProperties(Map<String, String> properties);

    void removeGlobalParams(HashMap<String, String> params);

    boolean trySendBatch(JSONArray array, int urlIndex, int currentOffset, boolean encrypt);

    void reportObjects(HashMap<String, Object> objects);

    void setEnabled(boolean enabled);

    void onBIEvent(Context context, String eventId, String eventId2, Map<String, String> params);
}
