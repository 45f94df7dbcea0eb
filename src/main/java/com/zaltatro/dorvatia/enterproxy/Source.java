/*
 * Keeps a fixed registry of entry-source constants and resolves keys against it. Each constant is
 * built through the private three-argument constructor, which adds it to CONSTANTS during class
 * initialisation. After the class is loaded, the list holds 116 constants in declaration order,
 * with values 0 to 115. fromSuffix and fromSuffixByKg search that list by key; when nothing
 * matches, they make an unregistered source that takes OTHER's value. Each instance also carries
 * mutable per-entry details set through setters, and lookups hand out the shared constants, so
 * those details are shared by every holder of the same constant.
 */
package com.zaltatro.dorvatia.enterproxy;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where a live-room entry comes from, as reported with the entry: a numeric value, the source key
 * sent to the server and a description. The constants are the app's own entrances; {@link
 * #fromSuffix} makes a source for an entrance named by a server or an outside link. A source may
 * remember the source it replaced ({@link #getOldSource}) and a sub source within the entrance.
 */
public class Source implements Serializable {
    /**
     * Fixed id of the serialized form. Java serialization rejects a stream written under a
     * different id, so changing it makes sources written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Must be declared before the constants below. Static initialisers run in textual order and
     * each constant's constructor adds itself here, so placing this after them would make that add
     * hit a null list.
     */
    private static final List<Source> CONSTANTS = new ArrayList<>();

    /**
     * OTHER is returned for an empty key, and its value 0 is also given to every unregistered
     * source from fromSuffix. Value 0 alone therefore does not tell OTHER apart from those
     * sources; the key or identity does.
     */
    public static final Source OTHER = new Source(0, "other", "其他");
    /**
     * From here on each description repeats the key, so getDesc and getSource give the same text
     * for these constants; OTHER's description is the only one that differs from its key.
     */
    public static final Source AD_DEEPLINK_DEFAULT = new Source(1, "ad_deeplink_default", "ad_deeplink_default");
    public static final Source AD_DEEPLINK_QUICK_HAND = new Source(2, "ad_deeplink_quick_hand", "ad_deeplink_quick_hand");
    public static final Source AD_DEEPLINK_TODAY_HEADLINE = new Source(3, "ad_deeplink_today_headline", "ad_deeplink_today_headline");
    public static final Source CASH_RED_PACKET_PULL_ALIVE = new Source(4, "cash_red_packet_pull_alive", "cash_red_packet_pull_alive");
    public static final Source DEEPLINK_MINIPROGRAM = new Source(5, "deeplink_miniprogram", "deeplink_miniprogram");
    public static final Source DYNAMIC_PUSH = new Source(6, "dynamic_push", "dynamic_push");
    public static final Source FANS_CALL_ENTER_ROOM_FORM_OUT = new Source(7, "fans_call_enter_room_form_out", "fans_call_enter_room_form_out");
    public static final Source FANS_CALL_ENTER_ROOM_FORM_PUSH = new Source(8, "fans_call_enter_room_form_push", "fans_call_enter_room_form_push");
    public static final Source FANS_CALL_ENTER_ROOM_FROM_ROOM = new Source(9, "fans_call_enter_room_from_room", "fans_call_enter_room_from_room");
    public static final Source FA_AI_STAR_CARD = new Source(10, "fa_ai_star_card", "fa_ai_star_card");
    public static final Source FA_FLOAT_WINDOW = new Source(11, "fa_float_window", "fa_float_window");
    public static final Source FA_GAME_ZONE_FAST_START_ENTER = new Source(12, "fa_game_zone_fast_start_enter", "fa_game_zone_fast_start_enter");
    public static final Source FA_GAME_ZONE_PLAYING_ROOM_ENTER = new Source(13, "fa_game_zone_playing_room_enter", "fa_game_zone_playing_room_enter");
    public static final Source FA_GAME_ZONE_REC_ROOM_ENTER = new Source(14, "fa_game_zone_rec_room_enter", "fa_game_zone_rec_room_enter");
    public static final Source FA_MUSIC_GUESS_CHAT_MSG = new Source(15, "fa_music_guess_chat_msg", "fa_music_guess_chat_msg");
    public static final Source FA_PULL_ALIVE_TASK = new Source(16, "fa_pull_alive_task", "fa_pull_alive_task");
    public static final Source FA_SEARCH_GAME_ZONE_MSG_ENTER = new Source(17, "fa_search_game_zone_msg_enter", "fa_search_game_zone_msg_enter");
    public static final Source FA_SEARCH_RANK_LIST = new Source(18, "fa_search_rank_list", "fa_search_rank_list");
    public static final Source FA_WEEK_GAME_ENTRANCE_ENTER_ROOM = new Source(19, "fa_week_game_entrance_enter_room", "fa_week_game_entrance_enter_room");
    public static final Source FREE_MIC = new Source(20, "free_mic", "free_mic");
    public static final Source FROM_SEARCH = new Source(21, "from_search", "from_search");
    public static final Source FROM_WELCOME = new Source(22, "from_welcome", "from_welcome");
    public static final Source FX_APP_BOTTLE_IM_ENTER = new Source(23, "fx_app_bottle_im_enter", "fx_app_bottle_im_enter");
    public static final Source FX_APP_DEEPLINK_ADVERTISE = new Source(24, "fx_app_deeplink_advertise", "fx_app_deeplink_advertise");
    public static final Source FX_APP_DIVERSION_FROM_KG_OPEN_LIVE = new Source(25, "fx_app_diversion_from_kg_open_live", "fx_app_diversion_from_kg_open_live");
    public static final Source FX_APP_DYNAMIC_BIGCARD_LIVE_PREVIEW = new Source(26, "fx_app_dynamic_bigcard_live_preview", "fx_app_dynamic_bigcard_live_preview");
    public static final Source FX_APP_DYNAMIC_FOLLOW_TAB = new Source(27, "fx_app_dynamic_follow_tab", "fx_app_dynamic_follow_tab");
    public static final Source FX_APP_DYNAMIC_HOT_TAB = new Source(28, "fx_app_dynamic_hot_tab", "fx_app_dynamic_hot_tab");
    public static final Source FX_APP_DYNAMIC_TOPIC_DETAIL = new Source(29, "fx_app_dynamic_topic_detail", "fx_app_dynamic_topic_detail");
    public static final Source FX_APP_FOLLOW_QUALITY_LIVE = new Source(30, "fx_app_follow_quality_live", "fx_app_follow_quality_live");
    public static final Source FX_APP_HOME_CLASSIFY = new Source(31, "fx_app_home_classify", "fx_app_home_classify");
    public static final Source FX_APP_HOME_FOLLOW_TAB = new Source(32, "fx_app_home_follow_tab", "fx_app_home_follow_tab");
    public static final Source FX_APP_HOME_FOLLOW_TAB_RECOMMEND = new Source(33, "fx_app_home_follow_tab_recommend", "fx_app_home_follow_tab_recommend");
    public static final Source FX_APP_HOME_HEAD_LINE = new Source(34, "fx_app_home_head_line", "fx_app_home_head_line");
    public static final Source FX_APP_HOME_HEAD_LINE_FROMOUT = new Source(35, "fx_app_home_head_line_fromout", "fx_app_home_head_line_fromout");
    public static final Source FX_APP_HOME_LIST_VIDEO_LABEL = new Source(36, "fx_app_home_list_video_label", "fx_app_home_list_video_label");
    public static final Source FX_APP_HOME_NEW_HEAD_LINE = new Source(37, "fx_app_home_new_head_line", "fx_app_home_new_head_line");
    public static final Source FX_APP_HOME_NEW_SONG_COLUMN = new Source(38, "fx_app_home_new_song_column", "fx_app_home_new_song_column");
    public static final Source FX_APP_HOME_RECOMMEND_TAB = new Source(39, "fx_app_home_recommend_tab", "fx_app_home_recommend_tab");
    public static final Source FX_APP_HOME_RECOMMEND_TAB_OFFICIAL_CHOICE = new Source(40, "fx_app_home_recommend_tab_official_choice", "fx_app_home_recommend_tab_official_choice");
    public static final Source FX_APP_HOME_RECOMMEND_TAB_WORD = new Source(41, "fx_app_home_recommend_tab_word", "fx_app_home_recommend_tab_word");
    public static final Source FX_APP_HOME_SINGRE_RECOMMEND_A = new Source(42, "fx_app_home_singre_recommend_a", "fx_app_home_singre_recommend_a");
    public static final Source FX_APP_HOME_SINGRE_RECOMMEND_B = new Source(43, "fx_app_home_singre_recommend_b", "fx_app_home_singre_recommend_b");
    public static final Source FX_APP_HOME_SINGRE_RECOMMEND_C = new Source(44, "fx_app_home_singre_recommend_c", "fx_app_home_singre_recommend_c");
    public static final Source FX_APP_HOME_SPECIAL_CLASSIFY = new Source(45, "fx_app_home_special_classify", "fx_app_home_special_classify");
    public static final Source FX_APP_HOME_TOP_FOLLOW = new Source(46, "fx_app_home_top_follow", "fx_app_home_top_follow");
    public static final Source FX_APP_HOME_TOP_RANK = new Source(47, "fx_app_home_top_rank", "fx_app_home_top_rank");
    public static final Source FX_APP_HOME_TOP_SEARCH = new Source(48, "fx_app_home_top_search", "fx_app_home_top_search");
    public static final Source FX_APP_HOT_SECONDARY_PAGE = new Source(49, "fx_app_hot_secondary_page", "fx_app_hot_secondary_page");
    public static final Source FX_APP_IM_CHAT_PAGE = new Source(50, "fx_app_im_chat_page", "fx_app_im_chat_page");
    public static final Source FX_APP_IM_VIDEO_ENTER_ROOM = new Source(51, "fx_app_im_video_enter_room", "fx_app_im_video_enter_room");
    public static final Source FX_APP_KSONG_ENTER_ROOM = new Source(52, "fx_app_ksong_enter_room", "fx_app_ksong_enter_room");
    public static final Source FX_APP_MAIN_LIVE_ENTER_LIVE_ROOM = new Source(53, "fx_app_main_live_enter_live_room", "fx_app_main_live_enter_live_room");
    public static final Source FX_APP_ME_FOLLOW = new Source(54, "fx_app_me_follow", "fx_app_me_follow");
    public static final Source FX_APP_ME_OUTSIDE_FOLLOW = new Source(55, "fx_app_me_outside_follow", "fx_app_me_outside_follow");
    public static final Source FX_APP_NEAR_TAB_DEFAULT_PAGE = new Source(56, "fx_app_near_tab_default_page", "fx_app_near_tab_default_page");
    public static final Source FX_APP_NEW_USER_AUTO_ENTER_ROOM = new Source(57, "fx_app_new_user_auto_enter_room", "fx_app_new_user_auto_enter_room");
    public static final Source FX_APP_PERSON_ZONE_IN_ROOM = new Source(58, "fx_app_person_zone_in_room", "fx_app_person_zone_in_room");
    public static final Source FX_APP_QM_ENTER_ROOM = new Source(59, "fx_app_qm_enter_room", "fx_app_qm_enter_room");
    public static final Source FX_APP_REAL_TIME_SPLASH = new Source(60, "fx_app_real_time_splash", "fx_app_real_time_splash");
    public static final Source FX_APP_ROOM_CHANNEL_OC_RANK = new Source(61, "fx_app_room_channel_oc_rank", "fx_app_room_channel_oc_rank");
    public static final Source FX_APP_ROOM_HEADLINE = new Source(62, "fx_app_room_headline", "fx_app_room_headline");
    public static final Source FX_APP_ROOM_RANK = new Source(63, "fx_app_room_rank", "fx_app_room_rank");
    public static final Source FX_APP_ROOM_SONG_HOUR = new Source(64, "fx_app_room_song_hour", "fx_app_room_song_hour");
    public static final Source FX_APP_SEARCH_HAOKAN_VIDEO = new Source(65, "fx_app_search_haokan_video", "fx_app_search_haokan_video");
    public static final Source FX_APP_SEARCH_ROOM_HISTORY = new Source(66, "fx_app_search_room_history", "fx_app_search_room_history");
    public static final Source FX_APP_SHORT_VIDEO = new Source(67, "fx_app_short_video", "fx_app_short_video");
    public static final Source FX_APP_WX_MINI_BACK_AUTO_ENTER_ROOM = new Source(68, "fx_app_wx_mini_back_auto_enter_room", "fx_app_wx_mini_back_auto_enter_room");
    public static final Source FX_APP_ZOMBIE_KILLER = new Source(69, "fx_app_zombie_killer", "fx_app_zombie_killer");
    public static final Source FX_APP_ZOMBIE_KILLER_WORLD = new Source(70, "fx_app_zombie_killer_world", "fx_app_zombie_killer_world");
    public static final Source FX_BIND_GIFT = new Source(71, "fx_bind_gift", "fx_bind_gift");
    public static final Source FX_CHOOSE_STAR_PLAYER = new Source(72, "fx_choose_star_player", "fx_choose_star_player");
    public static final Source FX_CHORUS_INVIRE_ENTERROOM = new Source(73, "fx_chorus_invire_enterroom", "fx_chorus_invire_enterroom");
    public static final Source FX_DYNAMIC_SQUARE_DETAIL = new Source(74, "fx_dynamic_square_detail", "fx_dynamic_square_detail");
    public static final Source FX_DYNAMIC_SQUARE_LIST = new Source(75, "fx_dynamic_square_list", "fx_dynamic_square_list");
    public static final Source FX_GLOBAL_MSG_ENTER = new Source(76, "fx_global_msg_enter", "fx_global_msg_enter");
    public static final Source FX_HOME_LIST_CHOOSE_STAR = new Source(77, "fx_home_list_choose_star", "fx_home_list_choose_star");
    public static final Source FX_HOME_PENDANT_HIGH_LIGHT = new Source(78, "fx_home_pendant_high_light", "fx_home_pendant_high_light");
    public static final Source FX_IM_MSG_CENTER_ENTER = new Source(79, "fx_im_msg_center_enter", "fx_im_msg_center_enter");
    public static final Source FX_SAME_CITY_ENTER_ROOM_LORD = new Source(80, "fx_same_city_enter_room_lord", "fx_same_city_enter_room_lord");
    public static final Source FX_SAME_CITY_ENTER_ROOM_RANK = new Source(81, "fx_same_city_enter_room_rank", "fx_same_city_enter_room_rank");
    public static final Source FX_SLIDE_BAR_RECOMMEND = new Source(82, "fx_slide_bar_recommend", "fx_slide_bar_recommend");
    public static final Source FX_VIP_REDPAGKET_SQUARE = new Source(83, "fx_vip_redpagket_square", "fx_vip_redpagket_square");
    public static final Source FX_WEALTH_GOD_ENTER_ROOM = new Source(84, "fx_wealth_god_enter_room", "fx_wealth_god_enter_room");
    public static final Source H5_SHARE = new Source(85, "h5_share", "h5_share");
    public static final Source H5_SHARE_SONG = new Source(86, "h5_share_song", "h5_share_song");
    public static final Source HOME_BRAIN_WIGET = new Source(87, "home_brain_wiget", "home_brain_wiget");
    public static final Source HOT_SECONDARY_PAGE = new Source(88, "hot_secondary_page", "hot_secondary_page");
    public static final Source HOUR_RANK = new Source(89, "hour_rank", "hour_rank");
    public static final Source KAN_FLOW_REDPACKET = new Source(90, "kan_flow_redpacket", "kan_flow_redpacket");
    public static final Source KAN_HEADLINE = new Source(91, "kan_headline", "kan_headline");
    public static final Source KAN_MAIN = new Source(92, "kan_main", "kan_main");
    public static final Source KAN_MAIN_OUT = new Source(93, "kan_main_out", "kan_main_out");
    public static final Source KAN_OFFLINE_RECOMMEND = new Source(94, "kan_offline_recommend", "kan_offline_recommend");
    public static final Source KAN_PK_ADDITION_DIVERSION = new Source(95, "kan_pk_addition_diversion", "kan_pk_addition_diversion");
    public static final Source KAN_RANK = new Source(96, "kan_rank", "kan_rank");
    public static final Source KAN_SEARCH = new Source(97, "kan_search", "kan_search");
    public static final Source KAN_SWITCH_SCREEN = new Source(98, "kan_switch_screen", "kan_switch_screen");
    public static final Source KUMAO_CLASSIFY_VERTICAL = new Source(99, "kumao_classify_vertical", "kumao_classify_vertical");
    public static final Source KUMAO_ROOM_RANK = new Source(100, "kumao_room_rank", "kumao_room_rank");
    public static final Source MESSAGE_PUSH = new Source(101, "message_push", "message_push");
    public static final Source OC_STAR_RANK_ENTER_ROOM = new Source(102, "oc_star_rank_enter_room", "oc_star_rank_enter_room");
    public static final Source ORDER_TEMPLET = new Source(103, "order_templet", "order_templet");
    public static final Source PLAY_SQUARE_HOME_TAB = new Source(104, "play_square_home_tab", "play_square_home_tab");
    public static final Source PLAY_SQUARE_HOME_TOP = new Source(105, "play_square_home_top", "play_square_home_top");
    public static final Source PLAY_SQUARE_KAN_HOME = new Source(106, "play_square_kan_home", "play_square_kan_home");
    public static final Source PLAY_SQUARE_SEARCH = new Source(107, "play_square_search", "play_square_search");
    public static final Source PLAY_SQUARE_SLIDE = new Source(108, "play_square_slide", "play_square_slide");
    public static final Source PRIVATE_1V1_STAR = new Source(109, "private_1v1_star", "private_1v1_star");
    public static final Source PRIVATE_1V1_USEAR = new Source(110, "private_1v1_usear", "private_1v1_usear");
    public static final Source RED_PACKET = new Source(111, "red_packet", "red_packet");
    public static final Source SING_PK = new Source(112, "sing_pk", "sing_pk");
    public static final Source STAR_SPREAD_LOTTERY = new Source(113, "star_spread_lottery", "star_spread_lottery");
    public static final Source TASK_CENTER_MAIN_LIVE = new Source(114, "task_center_main_live", "task_center_main_live");
    /**
     * Last constant, value 115. Values run from 0 without gaps in declaration order, so each
     * constant's value equals its position in values().
     */
    public static final Source URI_FLASH = new Source(115, "uri_flash", "uri_flash");

    /**
     * value, key and description are fixed at construction. readResolve matches on value and key
     * together, while fromSuffix matches on the key only.
     */
    private final int value;
    private final String source;
    private final String desc;
    /**
     * Every field from here on is mutable per-entry state, and none is transient, so Java
     * serialization writes them all, including oldSource as a nested source.
     */
    private Source oldSource;
    private String subSource;
    private String suffix;
    private String entrySource;
    private String p1;
    private String p2;
    private boolean diversion;
    private int sourceType;
    private int tabType;
    private int refer;
    private long recomid;

    /**
     * Used only by the constant declarations above, so every source built through it is
     * registered.
     */
    private Source(int value, String source, String desc) {
        this(value, source, desc, true);
    }

    /**
     * The constant flag decides whether the instance joins CONSTANTS. fromSuffix passes false, so
     * its sources are never found by later lookups and never appear in values().
     */
    private Source(int value, String source, String desc, boolean constant) {
        this.value = value;
        this.source = source;
        this.desc = desc;
        if (constant) {
            CONSTANTS.add(this);
        }
    }

    /**
     * The constant whose key is the given suffix, or a new source with that key (value of
     * {@link #OTHER}). An empty suffix gives {@link #OTHER}.
     */
    public static Source fromSuffix(String suffix) {
        // Null and the empty string both count as empty for TextUtils.isEmpty, and both give the
        // shared OTHER instance.
        if (TextUtils.isEmpty(suffix)) {
            return OTHER;
        }
        // Linear scan in declaration order using case-sensitive equals; the first match is
        // returned. Example: "free_mic" returns FREE_MIC with value 20, while "Free_Mic" matches
        // nothing.
        for (Source s : CONSTANTS) {
            if (s.source.equals(suffix)) {
                return s;
            }
        }
        // No match gives a fresh unregistered source with value 0 and the suffix as both key and
        // description; for example "abc" gives value 0 and key "abc". Each call makes a new
        // instance, so two results for the same unknown key are not identical.
        return new Source(OTHER.value, suffix, suffix, false);
    }

    /**
     * Like {@link #fromSuffix} for entrance ids of the Kugou host, whose keys carry the "kg_"
     * prefix.
     */
    public static Source fromSuffixByKg(String suffix) {
        // Checked before prefixing, because "kg_" plus an empty or null suffix would be a
        // non-empty key ("kg_" or "kg_null") and fall through to an unregistered source.
        if (TextUtils.isEmpty(suffix)) {
            return OTHER;
        }
        // Example: "home" is looked up as "kg_home". None of the keys in this class starts with
        // "kg_", so against these constants the result is a new value-0 source keyed "kg_home".
        return fromSuffix("kg_" + suffix);
    }

    /**
     * Read-only view over the registry in declaration order. Callers cannot add or remove entries
     * through it, and sources made by fromSuffix are never in it.
     */
    public static List<Source> values() {
        return Collections.unmodifiableList(CONSTANTS);
    }

    public int getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }

    public String getDesc() {
        return desc;
    }

    public Source getOldSource() {
        return oldSource;
    }

    /**
     * Setting oldSource, or subSource, makes readResolve keep the deserialized copy rather than
     * map it back to the constant.
     */
    public void setOldSource(Source oldSource) {
        this.oldSource = oldSource;
    }

    public String getSubSource() {
        return subSource;
    }

    public void setSubSource(String subSource) {
        this.subSource = subSource;
    }

    /** The server's numbering of this entrance; the same as {@link #getValue}. */
    public int getNewId() {
        return value;
    }

    /** Id of the entrance across the host apps; the same as {@link #getValue}. */
    public int getUnionId() {
        return value;
    }

    /** Extra entrance id appended to the key, e.g. "105_16". */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    /** Page the entry was made from, e.g. "hmpg". */
    public String getEntrySource() {
        return entrySource;
    }

    public void setEntrySource(String entrySource) {
        this.entrySource = entrySource;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public boolean isDiversion() {
        return diversion;
    }

    public void setDiversion(boolean diversion) {
        this.diversion = diversion;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /** The entry point (refer id) the room is entered from. */
    public int getRefer() {
        return refer;
    }

    public void setRefer(int refer) {
        this.refer = refer;
    }

    /** Recommendation id the entrance carries, 0 when none. */
    public long getRecomid() {
        return recomid;
    }

    /**
     * A deserialized constant is the constant itself, so identity comparisons keep working. The
     * extra fields it was written with are set on it again.
     */
    private Object readResolve() {
        // Only a source with neither oldSource nor subSource is mapped back. With either set, the
        // copy is returned as read, so its own state survives.
        if (oldSource == null && subSource == null) {
            // A match needs both value and key. An unregistered source from fromSuffix has value 0
            // like OTHER but a different key, so it matches nothing and stays a copy.
            for (Source s : CONSTANTS) {
                if (s.value == value && s.source.equals(source)) {
                    // The copy's per-entry fields are written onto the shared constant, replacing
                    // what it held. For example, reading FREE_MIC written with refer 3 returns
                    // FREE_MIC itself, now with refer 3 for every holder.
                    s.suffix = suffix;
                    s.entrySource = entrySource;
                    s.p1 = p1;
                    s.p2 = p2;
                    s.diversion = diversion;
                    s.sourceType = sourceType;
                    s.tabType = tabType;
                    s.refer = refer;
                    s.recomid = recomid;
                    return s;
                }
            }
        }
        return this;
    }

    @Override
    public String toString() {
        // Returns the key, so string concatenation and logging show the key sent to the server
        // rather than the value or description.
        return source;
    }
}
