package com.zaltatro.framework.stats.event;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

public class CodeActionEvent extends ChainedTraceEvent{

    /**
     * Sent as ivar4, but only when this event has a category.
     */
    private int code;
    /**
     * Holds the aType argument, not the action passed to the parent constructor; it is sent as at.
     */
    private String action;

    public CodeActionEvent(Context c, EasyTraceCategory category, String action,int code,String aType) {
        super(c, category, action);
        this.code = code;
        this.action = aType;
    }

    @Override
    protected void fillEventParams() {
        super.fillEventParams();

        // Without a category, neither ivar4 nor at is added.
        if (category != null) {
            params.put("ivar4",code);
            if (!TextUtils.isEmpty(action)) {
                params.put("at", action);
            }
        }

    }
}
