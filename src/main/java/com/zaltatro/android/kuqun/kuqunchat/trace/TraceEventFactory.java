/*
 * Builds a KuqunTraceEvent and sets the chat id as ivar4 and the at value, each only when it is
 * non-empty. Unset values stay null.
 */
package com.zaltatro.android.kuqun.kuqunchat.trace;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.event.TraceEvent;
import com.zaltatro.framework.stats.bi.StatisticsKeys;

/**
 * 群聊扩展事件
 */

public class TraceEventFactory {

    /**
     * The event is created and returned typed as TraceEvent; sending it is left to the caller.
     */
    public static TraceEvent create(Context context, StatisticsKeys category, String eventName,
                                    String chatId, String atValue) {
        KuqunTraceEvent event = new KuqunTraceEvent(context, category, eventName);
        if (!TextUtils.isEmpty(chatId)) {
            event.setIvar4Value(chatId);
        }
        if (!TextUtils.isEmpty(atValue)) {
            event.setAtValue(atValue);
        }
        return event;
    }
}
