/*
 * Chained trace event that sends one start timestamp as ivar2, defaulting to 0.
 */
package com.zaltatro.framework.stats.event;

import android.content.Context;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

public class StartTimeEvent extends ChainedTraceEvent {

    long startTime = 0;

    public StartTimeEvent(Context c, EasyTraceCategory category, long startTime) {
        super(c, category);
        this.startTime = startTime;
    }

    @Override
    protected void fillEventParams() {
        // ivar2 is put before the parent fills its params, so a value the parent writes for that
        // key would win.
        params.put("ivar2",startTime);
        super.fillEventParams();
    }
}
