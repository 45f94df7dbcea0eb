package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a like (isLike 1) or a cancelled like of a dynamic, with the page tag, the author's
 * kugou id and the dynamic's stat params.
 */
public class DynamicStatHelper {

    private final Context context;

    public DynamicStatHelper(Context context) {
        this.context = context;
    }

    public void report(long kugouId, String dynamicId, int isLike, String pageTag, String statParams) {
        Map<String, String> data = new HashMap<>();
        data.put("kugou_id", String.valueOf(kugouId));
        data.put("params", statParams == null ? "" : statParams);
        String event = isLike == 1 ? DynamicsStatistics.EVENT_LIKE_SUCCESS : DynamicsStatistics.EVENT_LIKE_CANCEL;
        StatisticsEvents.onEvent(context, event, dynamicId, pageTag, data);
    }
}
