package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.reddot.RedPointManager;

/**
 * 主页页面Delegate：页面刷新/展示时刷新页面上的红点数据，销毁时停止轮询
 */
public class PageDelegate extends Delegate {

    public PageDelegate(Activity activity) {
        super(activity);
    }

    /**
     * 刷新页面红点（签到、消息、动态）
     */
    public void refresh() {
        if (isActivityUnavailable()) return;
        RedPointManager.getInstance().onResume(getContext());
    }

    /**
     * 页面可见时刷新
     */
    public void onShow() {
        refresh();
    }

    /**
     * Polling stops only when the page's activity goes away; a page fragment destroyed inside a
     * living activity leaves it running.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (activity != null && activity.isFinishing()) {
            RedPointManager.getInstance().onPause(activity);
        }
    }
}
