package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

/**
 * Rank tabs of the official channel. Types 1, 2 and 3 are the rich-user tabs (total, week and
 * month, as OcRankApi requests them), whose heat values may be hidden; the star tabs (4: shine
 * value, 5: new fans) always show theirs.
 */
public class OcRankTabHelper {

    public static final int RANK_TYPE_TOP_RICH = 1;
    public static final int RANK_TYPE_WEEK_RICH = 2;
    public static final int RANK_TYPE_MONTH_RICH = 3;

    private OcRankTabHelper() {
    }

    public static boolean canHideValue(int rankType) {
        return rankType == RANK_TYPE_TOP_RICH || rankType == RANK_TYPE_WEEK_RICH || rankType == RANK_TYPE_MONTH_RICH;
    }
}
