package com.zaltatro.dorvatia.allinone.common.statistics;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class StatisticsFacade {

    private static BiEventReporter adapter;

    static {
        adapter = CoreProvider.getProvider().getBiEventReporter();
    }

    public static void sendEvent(int opCode, HashMap<String, Object> params, boolean reportNow, int maxCacheSize, boolean encrypt) {
        adapter.sendEvent(opCode, params, reportNow, maxCacheSize, encrypt);
    }

    public static boolean trySendBatch(JSONArray array, int urlIndex, int currentOffset, boolean encrypt) {
        return adapter.trySendBatch(array, urlIndex, currentOffset, encrypt);
    }

    public static void addGlobalParams(HashMap<String, String> params) {
        adapter.addGlobalParams(params);
    }

    public static void removeGlobalParams(HashMap<String, String> params) {
        adapter.removeGlobalParams(params);
    }

	public static void onBiEvent(Context context, String eventId, String tag, Map<String, String> extraParams) {
		adapter.onBIEvent(context, eventId, tag, extraParams);
    }

    public static void sendEventWithParams(String opCode, Map<String, String> params) {
        adapter.sendEventWithParams(opCode, params);
    }

    public static void recordDuration(String eventId, String key, long duration) {
        adapter.recordDuration(eventId, key, duration);
    }
}
