/*
 * Defines the group-chat module's statistics events as shared constants of an EasyTraceCategory
 * subclass, each built from an id, a tab, a behaviour and a route.
 */
package com.zaltatro.framework.stats.bi;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;

/**
 * A statistics event of the group-chat module: id, tab, behaviour and route.
 */
public class StatisticsKeys extends EasyTraceCategory {

    // Events of the group-chat playlist, rooms and members that have no server id in the
    // project: these are local ids (90001 up), not the server's; the route is the event name.
    public static final StatisticsKeys ADD_SONGS_TO_LIBRARY = new StatisticsKeys(90001, "酷群", "点击", "add_songs_to_library");
    /**
     * The admin and owner forms of one action are separate events with their own ids, so each role
     * is counted apart.
     */
    public static final StatisticsKeys ADD_SONG_ADMIN = new StatisticsKeys(90002, "酷群", "点击", "add_song_admin");
    public static final StatisticsKeys ADD_SONG_OWNER = new StatisticsKeys(90003, "酷群", "点击", "add_song_owner");
    public static final StatisticsKeys ADMIN_KICK_GUEST = new StatisticsKeys(90004, "酷群", "点击", "admin_kick_guest");
    public static final StatisticsKeys CHANGE_NICKNAME_SAVE_CLICK = new StatisticsKeys(90005, "酷群", "点击", "change_nickname_save_click");
    public static final StatisticsKeys CLICK_CHAT_LIMIT = new StatisticsKeys(90006, "酷群", "点击", "click_chat_limit");
    public static final StatisticsKeys CLICK_NEXT_SONG = new StatisticsKeys(90007, "酷群", "点击", "click_next_song");
    /**
     * CLICK_PLAY_PAUSE and QUEUE_PLAY_PAUSE have the same action but separate ids, so taps in the
     * queue are counted apart from taps elsewhere.
     */
    public static final StatisticsKeys CLICK_PLAY_PAUSE = new StatisticsKeys(90008, "酷群", "点击", "click_play_pause");
    public static final StatisticsKeys CLICK_PLAY_SONG = new StatisticsKeys(90009, "酷群", "点击", "click_play_song");
    public static final StatisticsKeys CLICK_PROVINCE_RANK = new StatisticsKeys(90010, "酷群", "点击", "click_province_rank");
    public static final StatisticsKeys CLICK_SONG_AUDIT_PASS = new StatisticsKeys(90011, "酷群", "点击", "click_song_audit_pass");
    public static final StatisticsKeys CLICK_SONG_AUDIT_REFUSE = new StatisticsKeys(90012, "酷群", "点击", "click_song_audit_refuse");
    public static final StatisticsKeys CLICK_VOLUME_ADJUST = new StatisticsKeys(90013, "酷群", "点击", "click_volume_adjust");
    /**
     * The three contribution tabs are separate events, one per tab.
     */
    public static final StatisticsKeys CONTRIBUTION_DAY_TAB = new StatisticsKeys(90014, "酷群", "点击", "contribution_day_tab");
    public static final StatisticsKeys CONTRIBUTION_TOTAL_TAB = new StatisticsKeys(90015, "酷群", "点击", "contribution_total_tab");
    public static final StatisticsKeys CONTRIBUTION_WEEK_TAB = new StatisticsKeys(90016, "酷群", "点击", "contribution_week_tab");
    public static final StatisticsKeys DELETE_ADMIN = new StatisticsKeys(90017, "酷群", "点击", "delete_admin");
    public static final StatisticsKeys DELETE_DAJI_SONG = new StatisticsKeys(90018, "酷群", "点击", "delete_daji_song");
    public static final StatisticsKeys DELETE_OWNER = new StatisticsKeys(90019, "酷群", "点击", "delete_owner");
    public static final StatisticsKeys DELETE_SELECTED_SONGS = new StatisticsKeys(90020, "酷群", "点击", "delete_selected_songs");
    /**
     * The 结果 behaviour marks a result rather than a click. The duration checks at 90021, 90022,
     * 90056 and 90061 are four separate events, so each is counted on its own.
     */
    public static final StatisticsKeys DURATION_CHECK_FAILED = new StatisticsKeys(90021, "酷群", "结果", "duration_check_failed");
    public static final StatisticsKeys DURATION_EXCEEDED = new StatisticsKeys(90022, "酷群", "结果", "duration_exceeded");
    public static final StatisticsKeys FAVORITE = new StatisticsKeys(90023, "酷群", "点击", "favorite");
    public static final StatisticsKeys FOLLOW_ITEM_CLICK = new StatisticsKeys(90024, "酷群", "点击", "follow_item_click");
    /**
     * The 曝光 behaviour is used only here, by QUEUE_VIEW and by ENTER_KUQUN_CHAT.
     */
    public static final StatisticsKeys FOLLOW_TAB_EXPOSURE = new StatisticsKeys(90025, "酷群", "曝光", "follow_tab_exposure");
    public static final StatisticsKeys HISTORY_COLLECT_SONG = new StatisticsKeys(90026, "酷群", "点击", "history_collect_song");
    public static final StatisticsKeys HISTORY_SWITCH_SONG_ADMIN = new StatisticsKeys(90027, "酷群", "点击", "history_switch_song_admin");
    public static final StatisticsKeys HISTORY_SWITCH_SONG_OWNER = new StatisticsKeys(90028, "酷群", "点击", "history_switch_song_owner");
    public static final StatisticsKeys INFORM_GROUP_CLICK = new StatisticsKeys(90029, "酷群", "点击", "inform_group_click");
    public static final StatisticsKeys KICK_GUEST = new StatisticsKeys(90030, "酷群", "点击", "kick_guest");
    /**
     * KICK_GUEST_CLICK and KICK_GUEST_SUCCESS pair a click with its result under two ids, and
     * KICK_GUEST is a third, separate event.
     */
    public static final StatisticsKeys KICK_GUEST_CLICK = new StatisticsKeys(90031, "酷群", "点击", "kick_guest_click");
    public static final StatisticsKeys KICK_GUEST_SUCCESS = new StatisticsKeys(90032, "酷群", "结果", "kick_guest_success");
    public static final StatisticsKeys MEMBER_INFO_CLICK = new StatisticsKeys(90033, "酷群", "点击", "member_info_click");
    public static final StatisticsKeys ONLINE_MEMBER_CLICK = new StatisticsKeys(90034, "酷群", "点击", "online_member_click");
    public static final StatisticsKeys OWNER_KICK_GUEST = new StatisticsKeys(90035, "酷群", "点击", "owner_kick_guest");
    public static final StatisticsKeys OWNER_KICK_MEMBER = new StatisticsKeys(90036, "酷群", "点击", "owner_kick_member");
    public static final StatisticsKeys PIN_ADMIN = new StatisticsKeys(90037, "酷群", "点击", "pin_admin");
    public static final StatisticsKeys PIN_OWNER = new StatisticsKeys(90038, "酷群", "点击", "pin_owner");
    public static final StatisticsKeys QUEUE_ADD_SONG_BUTTON = new StatisticsKeys(90039, "酷群", "点击", "queue_add_song_button");
    public static final StatisticsKeys QUEUE_BUTTON = new StatisticsKeys(90040, "酷群", "点击", "queue_button");
    /**
     * The queue_ prefix separates actions taken in the queue from the same actions elsewhere, e.g.
     * QUEUE_NEXT_SONG and CLICK_NEXT_SONG.
     */
    public static final StatisticsKeys QUEUE_DELETE_ADMIN = new StatisticsKeys(90041, "酷群", "点击", "queue_delete_admin");
    public static final StatisticsKeys QUEUE_DELETE_OWNER = new StatisticsKeys(90042, "酷群", "点击", "queue_delete_owner");
    public static final StatisticsKeys QUEUE_DELETE_SONG = new StatisticsKeys(90043, "酷群", "点击", "queue_delete_song");
    public static final StatisticsKeys QUEUE_FAVORITE = new StatisticsKeys(90044, "酷群", "点击", "queue_favorite");
    public static final StatisticsKeys QUEUE_NEXT_SONG = new StatisticsKeys(90045, "酷群", "点击", "queue_next_song");
    public static final StatisticsKeys QUEUE_PLAY_PAUSE = new StatisticsKeys(90046, "酷群", "点击", "queue_play_pause");
    public static final StatisticsKeys QUEUE_SEEK_PROGRESS = new StatisticsKeys(90047, "酷群", "点击", "queue_seek_progress");
    public static final StatisticsKeys QUEUE_SWITCH_SONG_ADMIN = new StatisticsKeys(90048, "酷群", "点击", "queue_switch_song_admin");
    public static final StatisticsKeys QUEUE_SWITCH_SONG_OWNER = new StatisticsKeys(90049, "酷群", "点击", "queue_switch_song_owner");
    public static final StatisticsKeys QUEUE_TOP_ADMIN = new StatisticsKeys(90050, "酷群", "点击", "queue_top_admin");
    public static final StatisticsKeys QUEUE_TOP_OWNER = new StatisticsKeys(90051, "酷群", "点击", "queue_top_owner");
    public static final StatisticsKeys QUEUE_VIEW = new StatisticsKeys(90052, "酷群", "曝光", "queue_view");
    public static final StatisticsKeys REQUEST_SONG = new StatisticsKeys(90053, "酷群", "点击", "request_song");
    public static final StatisticsKeys SEARCH_ADD_HINT = new StatisticsKeys(90054, "酷群", "点击", "search_add_hint");
    public static final StatisticsKeys SELECT_SONG_BUTTON = new StatisticsKeys(90055, "酷群", "点击", "select_song_button");
    public static final StatisticsKeys SELECT_SONG_DURATION_INVALID = new StatisticsKeys(90056, "酷群", "结果", "select_song_duration_invalid");
    public static final StatisticsKeys SONGLIST_ADD_SONG = new StatisticsKeys(90057, "酷群", "点击", "songlist_add_song");
    public static final StatisticsKeys SONGLIST_EDIT = new StatisticsKeys(90058, "酷群", "点击", "songlist_edit");
    public static final StatisticsKeys SONGLIST_EDIT_DONE = new StatisticsKeys(90059, "酷群", "点击", "songlist_edit_done");
    public static final StatisticsKeys SONGLIST_MENU_DELETE = new StatisticsKeys(90060, "酷群", "点击", "songlist_menu_delete");
    public static final StatisticsKeys SONG_DURATION_OVER_LIMIT = new StatisticsKeys(90061, "酷群", "结果", "song_duration_over_limit");
    public static final StatisticsKeys SONG_FAV_CLICK = new StatisticsKeys(90062, "酷群", "点击", "song_fav_click");
    public static final StatisticsKeys SONG_REQUEST_FROM_ADVANCED = new StatisticsKeys(90063, "酷群", "点击", "song_request_from_advanced");
    public static final StatisticsKeys SONG_REQUEST_FROM_REWARD = new StatisticsKeys(90064, "酷群", "点击", "song_request_from_reward");
    public static final StatisticsKeys SWITCH_SONG_ADMIN = new StatisticsKeys(90065, "酷群", "点击", "switch_song_admin");
    public static final StatisticsKeys SWITCH_SONG_OWNER = new StatisticsKeys(90066, "酷群", "点击", "switch_song_owner");
    public static final StatisticsKeys VOICE_LIVE_DURATION = new StatisticsKeys(90067, "酷群", "结果", "voice_live_duration");
    public static final StatisticsKeys WANT_SONG = new StatisticsKeys(90068, "酷群", "点击", "want_song");
    /**
     * Ids run from 90001 to 90069 with no gaps or repeats. A new event must take an unused id,
     * such as 90070, or its counts would merge with those of another event.
     */
    public static final StatisticsKeys ENTER_KUQUN_CHAT = new StatisticsKeys(90069, "酷群", "曝光", "enter_kuqun_chat");

    /**
     * The arguments go to the base class unchanged, in the order id, tab, behaviour, route. Every
     * constant here passes the same tab string.
     */
    public StatisticsKeys(int action, String fromTab, String behavior, String route) {
        super(action, fromTab, behavior, route);
    }
}
