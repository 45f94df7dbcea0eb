/*
 * Static helpers for a home-list refresh timer and for list scrolling. The timer is one
 * MSG_DELAY_ADJUST message on a Handler the caller supplies; nothing here repeats it, so each
 * further refresh needs another scheduleRefresh call. Scrolling chooses between a jump and a pixel
 * scroll, based on where the target sits among the visible items.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * 直播首页定时器调度器
 * 提供首页相关定时器的统一管理与延迟计算策略
 */
public class MainFrameScheduler {

    /** 周期性刷新消息 */
    public static final int MSG_DELAY_ADJUST = 2;

    /**
     * 启动/重启定时刷新
     *
     * @param style  当前tab style
     * @param handler 用于发送延迟消息
     */
    public static void scheduleRefresh(int style, Handler handler) {
        if (handler == null) return;
        // Cancelling first keeps at most one pending refresh message, so repeated calls restart
        // the countdown instead of stacking.
        cancelRefresh(handler);
        int delay = getRefreshDelay(style);
        handler.sendEmptyMessageDelayed(MSG_DELAY_ADJUST, delay);
    }

    /**
     * 取消定时刷新
     */
    public static void cancelRefresh(Handler handler) {
        if (handler == null) return;
        handler.removeMessages(MSG_DELAY_ADJUST);
    }

    /**
     * 获取指定style对应的刷新间隔
     */
    public static int getRefreshDelay(int style) {
        // Styles 24 and 25 both use the dance-tab interval; every other style uses the home-tab
        // interval.
        if (style == 24) {
            return RemoteConfig.getDanceTabListAutoRefreshIntervalMs();
        } else if (style == 25) {
            return RemoteConfig.getDanceTabListAutoRefreshIntervalMs();
        } else {
            return RemoteConfig.getHomeTabListAutoRefreshInterval();
        }
    }

    /**
     * 将列表滚动到指定位置
     *
     * @param layoutManager 列表布局管理器
     * @param recyclerView  列表视图
     * @param position      要滚动到的位置
     */
    public static void scrollToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        // Passes scrollToLast false, so a position past the end goes straight to
        // RecyclerView.scrollToPosition.
        scrollToPositionSafe(layoutManager, recyclerView, position, false);
    }

    /**
     * 安全版本的 scrollToPosition，支持超出范围时滚动到最后一项
     *
     * @param layoutManager 列表布局管理器
     * @param recyclerView  列表视图
     * @param position      要滚动到的位置
     * @param scrollToLast  当 position 超出范围时，是否滚动到最后一项
     */
    public static void scrollToPositionSafe(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position, boolean scrollToLast) {
        if (layoutManager == null || recyclerView == null) return;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (scrollToLast) {
            // With 20 items maxPosition is 19, so a request for 25 scrolls to 19 and stops.
            int maxPosition = layoutManager.getItemCount() - 1;
            if (position > maxPosition) {
                recyclerView.scrollToPosition(maxPosition);
                return;
            }
        }

        // With first visible 5 and last 10, target 7 takes the middle branch, uses child index 2
        // and scrolls by that child's top; target 3 or 12 uses scrollToPosition.
        if (position <= firstPosition) {
            // 如果要滚动到的项目在当前屏幕的顶部，或者在顶部之前
            recyclerView.scrollToPosition(position);
        } else if (position <= lastPosition) {
            // 如果要滚动到的项目在当前屏幕内
            int intent = position - firstPosition; // 计算目标项目与第一个可见项的位置差
            View child = recyclerView.getChildAt(intent); // 使用相对索引获取子项
            int top = child.getTop(); // 获取子项的顶部位置相对于RecyclerView顶部的偏移量
            recyclerView.scrollBy(0, top); // 向下或向上滚动，以使子项处于顶部
        } else {
            // 如果要滚动到的项目在当前屏幕的底部之后
            recyclerView.scrollToPosition(position);
        }
    }


}
