package com.zaltatro.framework.stats.bi;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;

/**
 * A statistics event of the group-chat module: id, tab, behaviour and route.
 */
public class StatisticsKeys extends EasyTraceCategory {

    public StatisticsKeys(int action, String fromTab, String behavior, String route) {
        super(action, fromTab, behavior, route);
    }
}
