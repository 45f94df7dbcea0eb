package com.zaltatro.android.kuqun.stat;

import com.zaltatro.framework.stats.bi.StatisticsKeys;

/**
 * The team (鱼团) page events that TeamStatistics posts with a source or label. Their ids follow
 * the last id of KuqunStatEvents (20050) and no other key uses them.
 */
public final class KuqunFunction {

    public static final StatisticsKeys KUQUN_TEAM_ENTER = new StatisticsKeys(20051, "酷群", "点击", "进入鱼团首页");
    public static final StatisticsKeys KUQUN_TEAM_ROOM_ENTER = new StatisticsKeys(20052, "酷群", "点击", "进入鱼团周榜房间");
    public static final StatisticsKeys KUQUN_TEAM_ROLE_ENTER = new StatisticsKeys(20053, "酷群", "点击", "进入鱼团身份页");
    public static final StatisticsKeys KUQUN_TEAM_ROLE_EDIT = new StatisticsKeys(20054, "酷群", "点击", "编辑鱼团身份");
    public static final StatisticsKeys KUQUN_TEAM_TEXT_CLICK = new StatisticsKeys(20055, "酷群", "点击", "鱼团页文字点击");

    private KuqunFunction() {
    }
}
