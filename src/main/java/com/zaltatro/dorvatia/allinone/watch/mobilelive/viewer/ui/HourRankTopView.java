package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The banner for a top place with no helping fan named: the same sliding banner as
 * HourRankAreaView, with its own line and counted as the whole-board banner.
 */
public class HourRankTopView extends HourRankAreaView {
    public HourRankTopView(View container, Delegate delegate, Listener listener) {
        super(container, delegate, listener);
    }

    @Override
    protected String buildText(String fansNickName) {
        return "\u4e3b\u64ad\u767b\u4e0a\u5c0f\u65f6\u699c\u7b2c\u4e00";
    }

    @Override
    protected boolean isAreaBanner() {
        return false;
    }
}
