package com.zaltatro.dorvatia.allinone.watch.starlight.util;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * 星光榜单页的日志与排名文案
 */
public class StarlightUtils {
    private static final int MAX_SHOWN_RANK = 999;

    private StarlightUtils() {
    }

    public static void log(String tag, String msg) {
        if (AppLog.isLoggable()) {
            AppLog.debug(tag, msg);
        }
    }

    /**
     * 排名文案：未排名（0及以下）为"未上榜"；capped时超过999的排名显示"999+"
     */
    public static String formatRank(int rank, boolean capped) {
        if (rank <= 0) {
            return "未上榜";
        }
        if (capped && rank > MAX_SHOWN_RANK) {
            return MAX_SHOWN_RANK + "+";
        }
        return String.valueOf(rank);
    }
}
