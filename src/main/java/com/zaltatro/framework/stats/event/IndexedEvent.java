package com.zaltatro.framework.stats.event;

import android.content.Context;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

/**
 * 添加索引的事件
 */
public class IndexedEvent extends ChainedTraceEvent{

    /**
     * Stays -1 in the shown code, so ivar1 is only sent once something sets a non-negative index.
     */
    private int index = -1;
    public IndexedEvent(Context c, EasyTraceCategory category) {
        super(c, category);
    }

    public IndexedEvent(Context c, EasyTraceCategory category, String action) {
        super(c, category, action);
    }
    public IndexedEvent(EasyTraceCategory category) {
        this(KuqunFacade.getContext(), category);
    }
    @Override
    protected void fillEventParams() {
        super.fillEventParams();
        // ehc is always sent as -1; ivar1 is added only when an index of 0 or more is set.
        params.put("ehc","-1");
        if (index >=0){
            params.put("ivar1",index);
        }

    }
}
