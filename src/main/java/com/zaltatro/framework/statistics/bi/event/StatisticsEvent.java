package com.zaltatro.framework.statistics.bi.event;

import android.content.Context;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.framework.stats.event.IndexedEvent;

/**
 * A statistics event of one category, with an optional action text; the same event as
 * IndexedEvent under the name the group-member pages use.
 */
public class StatisticsEvent extends IndexedEvent {

    public StatisticsEvent(Context c, EasyTraceCategory category) {
        super(c, category);
    }

    public StatisticsEvent(Context c, EasyTraceCategory category, String action) {
        super(c, category, action);
    }
}
