/*
 * Measures, for each page load, how long the user waits between starting a scroll and the next
 * page arriving, using bit flags to record which events happened in the current round.
 * onScrollStart opens a round and stamps the time. onScrollBottom and onBottomHint mark that the
 * end of the list was reached. onNextPageLoaded reports to APM on a background thread and then
 * clears all flags. Collection is switched on or off once, when the helper is constructed.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;

/**
 * 记录滑动、到达底部及下一页加载完成的标志，并上报APM数据
 */
public class UeStatisticsApmHelper {
    /**
     * This is read from config only in the constructor; when it is false, every event method
     * returns at once.
     */
    private boolean enabled = false;

    //请求下一页开始的标志
    private static final int LOAD_NEXT_PAGE = 1;
    //滑动到底部提示的标志
    private static final int REACH_BOTTOM_HINT = 1 << 1;
    //APP滑动到底部的标志
    private static final int REACH_BOTTOM = 1 << 2;
    //请求下一页数据完成的标志
    private static final int NEXT_PAGE_LOADED = 1 << 3;

    //滑动的标志
    private int flags;
    //开始滑动的时间
    private long scrollStartTime;
    private final String tag = "UEStatisticsApmHelper";


    public UeStatisticsApmHelper() {
        this.enabled = FAConstant.isUeCollectScrollEnabled();
    }

    /**
     * 重置埋点
     */
    public void resetFlags() {
        flags = 0;
    }

    /**
     * 设置埋点查询标志
     */
    public void addFlag(int flag) {
        // Each flag is one bit ORed in: after a scroll start and a bottom, flags is 1 | 4 = 5.
        flags |= flag;
    }

    /**
     * 有没有添加过埋点查询标志
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void onScrollStart() {
        if (!enabled) {
            return;
        }


        addFlag(LOAD_NEXT_PAGE);
        //记录开始滑动的时间
        scrollStartTime = SystemClock.elapsedRealtime();
    }

    public void onScrollBottom() {
        if (!enabled) {
            return;
        }

        if (hasFlag(REACH_BOTTOM)) {
            return;
        }
        // The bottom counts only after a scroll has opened the round, and it is recorded once per
        // round.
        if (hasFlag(LOAD_NEXT_PAGE)) {
            addFlag(REACH_BOTTOM);
            if (AppLog.printLog) {
                AppLog.debug(tag, "####滑动到底部 ###");
            }
        }
    }

    /**
     * 到达底部的时候记录一次
     */
    public void onBottomHint() {
        if (!enabled) {
            return;
        }


        // Unlike onScrollBottom, the hint is recorded without needing an open round.
        if (hasFlag(REACH_BOTTOM_HINT)) {
            return;
        }


        //没有添加过提示标志
        addFlag(REACH_BOTTOM_HINT);
        if (AppLog.printLog) {
            AppLog.debug(tag, "####滑动到底部 ###");
        }
    }


    /**
     * 下一页数据加载完成时上报
     */
    public void onNextPageLoaded() {
        if (!enabled) {
            return;
        }



        if (hasFlag(NEXT_PAGE_LOADED)) {
            resetFlags();
            return;
        }
        // A load with no scroll in this round reports nothing but still clears the flags below.
        if (hasFlag(LOAD_NEXT_PAGE)) {
            addFlag(NEXT_PAGE_LOADED);


            // These values are copied into finals because the task runs later on another thread,
            // after resetFlags has cleared the flags and a new scroll may have moved the start
            // time.
            final long startTime = scrollStartTime;
            // para1 is "1" when the bottom was not recorded in this round and "0" when it was.
            final boolean notReachedBottom = !hasFlag(REACH_BOTTOM);
            if (hasFlag(REACH_BOTTOM_HINT)) {
                if (AppLog.printLog) {
                    AppLog.debug(tag, "####请求下一页数据完成 上报滑动底部，数据未加载用户体验问题###");
                }

                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.startTimeConsuming(startTime);
                        ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.addParams("para1", notReachedBottom ? "1" : "0");
                        // In the hint case, a running timed entry is dropped and a success rate
                        // entry with the same para1 is sent instead.
                        if (ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.isRunning()) {
                            ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.remove();
                            ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_RATE.startRate(true);
                            ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_RATE.addParams("para1", notReachedBottom ? "1" : "0");
                            ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_RATE.end();
                        }
                    }
                });


            } else {
                //这里可能是滑动到底部了也可能是没到
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.startTimeConsuming(startTime);
                        ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.addParams("para1", notReachedBottom ? "1" : "0");
                        // Without the hint, the time elapsed since scroll start is reported as a
                        // duration.
                        ApmDataEnum.APM_MAIN_TAB_UE_STATISTICS_TIME.end();
                    }
                });

                if (AppLog.printLog) {
                    AppLog.debug(tag, "####请求下一页数据完成 ###");
                }
            }
        }
        //每一轮请求后重置标志
        resetFlags();
    }
}
