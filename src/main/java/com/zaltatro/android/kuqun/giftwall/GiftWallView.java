/*
 * The gift wall dialog gives its presenter this contract for its showing and opacity state,
 * closing, opening the summary and handling a tapped gift.
 */
package com.zaltatro.android.kuqun.giftwall;

import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;

/**
 * 互动礼物墙对话框接口
 */

public interface GiftWallView {


    default boolean isOpaque() {
        return false;
    }

    boolean isDialogShowing();

    /**
     * 去汇总页面
     */
    void openSummaryDialog();

    void closeDialog();

    void onGiftAction(GiftWallResult.GiftWallInfo info,boolean isDarkTheme);
}
