/*
 * Gives each of seven business cases a fixed identifier string, held in idStr, and every one of
 * those strings starts with the miniApp- prefix.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

/**
 * To match an incoming string to an entry, compare it with idStr, not with the entry name, because
 * the two differ in form.
 */
enum class BusinessIdEnum(val idStr: String) {
    /**
     * 是否展示全屏按钮
     */
    SHOW_FULL_SCREEN_BTN("miniApp-showFullScreenBtn"),

    /**
     * 是否展示全屏按钮提示
     */
    SHOW_FULL_SCREEN_TIP("miniApp-showFullScreenTips"),

    /**
     * 是否展示“进入游戏”浮窗
     */
    SHOW_ENTER_GAME_FLOAT_FRAME("miniApp-showEnterGameFloatFrame"),

    /**
     * 是否展示公屏消息
     */
    SHOW_PUBLIC_MESSAGE("miniApp-addPublicMessage"),

    /**
     * 游戏状态
     */
    CASTLE_PK_GAME_STATUS("miniApp-blpk-gameStatusChange"),

    /**
     * 上报WebView是否展示
     */
    REPORT_WB_DISPLAY("miniApp-report-wb-display"),

    /**
     * 控制游戏UI刷新的通知
     */
    GAME_CONTROL_UI("miniApp-blpk-gameControlUI"),
}
