/*
 * An IndexedEvent that carries two extra values, ivar4 and at. When the parameters are filled,
 * each value is added only if it is non-empty and the event has a parent event. setIntVar2 is
 * redirected to ivar4, so callers that set int var 2 fill ivar4 instead.
 */
package com.zaltatro.android.kuqun.kuqunchat.trace;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;
import com.zaltatro.framework.stats.event.IndexedEvent;

/**
 * 群聊埋点扩展
 */

public class KuqunTraceEvent extends IndexedEvent {

    private String ivar4Value;
    private String atValue;

    /**
     * The superclass setter is not called; the value is stored as ivar4 and this event is
     * returned.
     */
    @Override
    public ChainedTraceEvent setIntVar2(String intVar2) {
        return setIvar4Value(intVar2);
    }

    public KuqunTraceEvent(Context context, EasyTraceCategory category, String eventName) {
        super(context, category, eventName);
    }

    public KuqunTraceEvent setIvar4Value(String chatId) {
        ivar4Value = chatId;
        return this;
    }

    public void setAtValue(String atValue) {
        this.atValue = atValue;
    }

    @Override
    protected void fillEventParams() {
        super.fillEventParams();
        // Without a parent event neither extra value is written, even when it is set.
        if (parentEvent != null) {
            if (!TextUtils.isEmpty(ivar4Value)) {
                params.put("ivar4", ivar4Value);
            }
            if (!TextUtils.isEmpty(atValue)) {
                params.put("at", atValue);
            }
        }
    }
}
