/*
 * A fixed catalogue of the key strings that identify profile-page function entries. FuncBean
 * compares its key against these strings, so each lookup needs an exact match with one constant
 * here.
 */
package com.zaltatro.dorvatia.modul.mine.viewmodel

/**
 * The string, not the enum name, is what gets matched. Renaming a constant leaves lookups
 * unchanged, but editing its string breaks the match in FuncBean.localIcon.
 */
enum class FuncKey(val key: String) {
    RECENTLY_READ("fx_user_profile_v2_shortcut_recently_read"),
    MEDAL("fx_user_profile_v2_shortcut_medal"),
    RECHARGE("fx_user_profile_v2_shortcut_recharge"),
    PROFIT("fx_user_profile_v2_shortcut_profit"),
    TASK_LIST("fx_user_profile_v2_shortcut_task_list"),
    MESSAGE("fx_user_profile_v2_shortcut_message"),
    DIAMOND_CLUB("fx_user_profile_v2_shortcut_diamond_club"),
    ANCHOR_CENTER("fx_user_profile_v2_shortcut_anchor_center"),

    /**
     * Of the constants from here down, only MINE_PAGE_TAB has a case in FuncBean.localIcon. The
     * rest resolve to icon 0 there.
     */
    MINE_LIVE("fx_user_profile_v2_mine_live"),
    BOSS_GROUP("fx_user_profile_v2_boss_group"),
    MY_COUPON("fx_user_profile_v2_my_coupon"),
    MY_TICKET("fx_user_profile_v2_my_ticket"),
    GAME_ACCOUNT_BIND("fx_user_profile_v2_game_account_bind"),
    MALL("fx_user_profile_v2_mall"),
    MY_DECORATION("fx_user_profile_v2_my_decoration"),
    KUGOU_STORE("fx_user_profile_v2_kugou_store"),
    TEENAGER_MODE("fx_user_profile_v2_teenager_mode"),
    SETTING("fx_user_profile_v2_setting"),
    PRIVACY_CENTER("fx_user_profile_v2_privacy_center"),
    PARTY_ROOM("fx_user_profile_v2_party_room"),
    OFFICE_SPACE("fx_user_profile_v2_office_space"),
    OPINION_FEEDBACK("fx_user_profile_v2_feedback"),
    MINE_PAGE_TAB("fx_user_profile_v2_page_tab"),
    EXTERNAL_REPORT_MANAGEMENT_KEY("fx_user_profile_v2_external_report_management_key"),//外部举报管理
    DIGITAL_COLLECTION("fx_user_profile_v2_digital_collection"),

    VIDEO_PARTY_ROOM("fx_user_profile_v2_video_party"),//视频派对房

    SPACE("fx_user_profile_v2_space")//空白占位item
}
