/*
 * Lets callers ask whether a gift wall dialog is showing and whether it is opaque, which defaults
 * to false.
 */
package com.zaltatro.android.kuqun.giftwall;

/**
 * 互动礼物墙对话框的显示状态接口
 */

public interface GiftWallShowable {


    default boolean isOpaque() {
        return false;
    }

    boolean isDialogShowing();

}
