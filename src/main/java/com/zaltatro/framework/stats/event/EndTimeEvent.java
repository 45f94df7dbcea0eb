/*
 * Chained trace event that sends one end timestamp as ivar2.
 */
package com.zaltatro.framework.stats.event;

import android.content.Context;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

public class EndTimeEvent extends ChainedTraceEvent {

    long endTime;

    public EndTimeEvent(Context c, EasyTraceCategory category,long endTime) {
        super(c, category);
        this.endTime = endTime;
    }

    @Override
    protected void fillEventParams() {
        // ivar2 is put before the parent fills its params, so a value the parent writes for that
        // key would win.
        params.put("ivar2",endTime);
        super.fillEventParams();
    }
}
