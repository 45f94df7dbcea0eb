/*
 * Stores the kuqun feature's flags, counters, timestamps and small text or JSON values in one
 * named CachedPreferences store. The store is reached through a lazily created singleton, and each
 * static getter and setter pair is bound to one key. Some keys are scoped per account through
 * UserInfoHelper.getUserId, and others by an id the caller passes in. Yes/no flags are kept either
 * as booleans or as the ints 1 and 0, so a key must always be read with the same type its setter
 * writes. Per-song lyric offsets share one JSON object string.
 */
package com.zaltatro.android.kuqun.drawable;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.prefs.CachedPreferences;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.stats.event.IndexedEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunPreference extends CachedPreferences {

    /**
     * volatile makes the fully constructed instance visible to threads that pass the unlocked null
     * check in getInstance.
     */
    private static volatile KuqunPreference instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each creating a store.
     */
    public static KuqunPreference getInstance() {
        if (instance == null) {
            synchronized (KuqunPreference.class) {
                if (instance == null) {
                    instance = new KuqunPreference("KuqunForegroundPreference");
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance; the name selects the backing
     * store.
     */
    private KuqunPreference(String name) {
        super(name);
    }

    /**
     * The argument is the fallback returned when the key has never been written.
     */
    public static int getLiveStyle(int value) {
        return getInstance().getInt("kuqun_live_style", value);
    }

    public static void setLiveStyle(int value) {
        getInstance().putInt("kuqun_live_style", value);
    }

    /**
     * Stored as a real boolean, unlike the guide flags below, which are kept as 1 or 0.
     */
    public static boolean isManageLink() {
        return getInstance().getBoolean("kuqun_manage_link", false);
    }

    public static void setManageLink(boolean show_view_guide_up) {
        getInstance().putBoolean("kuqun_manage_link", show_view_guide_up);
    }

    /**
     * Reads the int written by setSlideGuideUp; any value other than 1, including the missing-key
     * default 0, counts as false.
     */
    public static boolean isSlideGuideUp() {
        return getInstance().getInt("kuqun_slide_guide_up", 0) == 1;
    }

    public static void setSlideGuideUp(boolean show_view_guide_up) {
        getInstance().putInt("kuqun_slide_guide_up", show_view_guide_up ? 1 : 0);
    }

    public static boolean isWantMinSizeGuideUp() {
        return getInstance().getInt("kuqun_want_min_size_guide_up", 0) == 1;
    }

    public static void setWantMinSizeGuideUp(boolean show_view_guide_up) {
        getInstance().putInt("kuqun_want_min_size_guide_up", show_view_guide_up ? 1 : 0);
    }

    public static void setOwnerRoomInfo(String s) {
        getInstance().putString("kuqun_owner_roominfo", s);
    }

    public static String getOwnerRoomInfo() {
        return getInstance().getString("kuqun_owner_roominfo", "");
    }

    public static String getConfigBubbleTip() {
        return getInstance().getString("kuqun_config_bubble_tip", "");
    }

    public static void setConfigBubbleTip(String tip) {
        getInstance().putString("kuqun_config_bubble_tip", tip);
    }

    public static boolean isAppLiveSwitch() {
        return getInstance().getBoolean("kuqun_app_live_switch", false);
    }

    /**
     * The stat event is sent on every call, with one of two fixed labels chosen by on, even when
     * the stored value does not change.
     */
    public static void setAppLiveSwitch(boolean on) {
        getInstance().putBoolean("kuqun_app_live_switch", on);

        IndexedEvent event = new IndexedEvent(KuqunStatEvents.statEvent14804).setValue(on ? "开启" : "关闭");
        BiTraceSender.sendBiEvent(event);
    }

    public static boolean isShowVolumeConsoleTip() {
        return getInstance().getBoolean("kuqun_show_volume_console_tip", false);
    }

    /**
     * Writes only true; nothing in this class sets the key back to false.
     */
    public static void setVolumeConsoleTipShown() {
        getInstance().putBoolean("kuqun_show_volume_console_tip", true);
    }

    /**
     * 新用户首次进入房间引导
     */
    public static boolean shouldShowNewUserEnterRoomGuide() {
        // Inverted read: this returns true until setNewUserEnterRoomGuideShown has stored true.
        return !getInstance().getBoolean("kuqun_show_new_user_enter_room_guide", false);
    }

    /**
     * 新用户首次进入房间引导(已显示)
     */
    public static void setNewUserEnterRoomGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_enter_room_guide", true);
    }

    /**
     * 每天流量提醒弹出时间
     */
    public static void setFlowNetworkEveryDayTips(long time) {
        getInstance().putLong("kuqun_show_flow_network_every_day_tips", time);
    }

    /**
     * 每天流量提醒弹出时间
     */
    public static long getFlowNetworkEveryDayTips() {
        // Returns 0 when no reminder time has been stored yet.
        return getInstance().getLong("kuqun_show_flow_network_every_day_tips", 0);
    }

    /**
     * The parameter is the fallback, returned directly when the user id is 0 or negative. For user
     * 123 the key is "kuqun_charge_state_123". The int read is widened to long and narrowed back,
     * which leaves it unchanged.
     */
    public static int getChargeState(int address) {
        long userId = UserInfoHelper.getUserId();
        if (userId <= 0) {
            return address;
        }
        long currentState = getInstance().getInt("kuqun_charge_state_" + userId, address);
        return (int) currentState;
    }


    /**
     * Ignored when the user id is 0 or negative, so getChargeState keeps returning its fallback in
     * that case.
     */
    public static void setChargeState( int state){

        long userId = UserInfoHelper.getUserId();
        if (userId <= 0) {
            return;
        }
        getInstance().putInt("kuqun_charge_state_" + userId, state);
    }

    public static void setLoadAllBigGiftResourceTime(long time) {
        getInstance().putLong("kuqun_load_all_big_gift_resource_time", time);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getLoadAllBigGiftResourceTime() {
        return getInstance().getLong("kuqun_load_all_big_gift_resource_time", 0);
    }

    public static void setLoadAllConfigGiftResourceTime(long time) {
        getInstance().putLong("kuqun_load_all_config_gift_resource_time", time);
    }

    public static long getLoadAllConfigGiftResourceTime() {
        return getInstance().getLong("kuqun_load_all_config_gift_resource_time", 0);
    }

    /**
     * Returns -1 when no share type has been stored.
     */
    public static int getStartLiveShareType() {
        return getInstance().getInt("kuqun_start_live_share_type", -1);
    }

    public static void setStartLiveShareType(int type) {
        getInstance().putInt("kuqun_start_live_share_type", type);
    }

    public static void setHeartbeatModeDialogAutoShown() {
        getInstance().putInt("kuqun_heartbeat_mode_dialog_atuo_show", 1);
    }

    public static void setShowPropBgMigrateTips(String url) {
        getInstance().putString("kuqun_show_prop_bg_migrate_tips", url);
    }

    public static String getShowPropBgMigrateTips() {
        return getInstance().getString("kuqun_show_prop_bg_migrate_tips", "");
    }

    public static void setUpgradeTipsDialogShowTime(long timesTamp) {
        getInstance().putLong("kuqun_upgrade_tips_dialog_show_time", timesTamp);
    }

    public static long getUpgradeTipsDialogShowTime() {
        return getInstance().getLong("kuqun_upgrade_tips_dialog_show_time", 0);
    }

    public static void setSocketOffset(long offset) {
        getInstance().putLong("kuqun_socket_offset", offset);
    }

    public static long getSocketOffset() {
        return getInstance().getLong("kuqun_socket_offset", 0);
    }

    /**
     * Reads the same per-user key as getMainMusicVolume.
     */
    public static int getMusicVolume(int defaultValue) {
        return getMainMusicVolume(defaultValue);
    }

    /**
     * Takes the voice volume from the console setting that KtvControlHelper loads, not from this
     * store; defaultValue is used only when that setting is null.
     */
    public static int getConsoleVoiceVolume(int defaultValue) {
        ConsoleLiveSetting setting = KtvControlHelper.Companion.loadConsoleSetting();
        if (setting != null) {
            return setting.getVoiceVolume();
        }
        return defaultValue;
    }

    /**
     * Key of a single JSON object string mapping song hash to lyric offset, for example
     * {"hashA":200,"hashB":-100}.
     */
    private final static String KEY_LYRIC_ADJUST_SETTING_STRING = "kuqun_ktv_song_lyric_adjust_strings_key";
    /**
     * Parses the whole stored object on every call. optInt gives defaultValue when the hash is
     * absent or its value is not a number, and unparsable JSON also gives defaultValue. With
     * {"hashA":200} stored, getLyricAdjust("hashA", 0) is 200 and getLyricAdjust("hashB", 0) is 0.
     */
    public static int getLyricAdjust(String songHash, int defaultValue) {
        String settingString = getInstance().getString(KEY_LYRIC_ADJUST_SETTING_STRING, "");
        if (!TextUtils.isEmpty(settingString)) {
            try {
                JSONObject settingJson = new JSONObject(settingString);
                return settingJson.optInt(songHash, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Read-modify-write of the shared JSON string: entries for other songs are kept and this
     * hash's entry is replaced. If the stored string cannot be parsed, settingJson stays null and
     * nothing is written, so the old string stays as it is.
     */
    public static void setLyricAdjust(String songHash, int value) {
        String settingString = getInstance().getString(KEY_LYRIC_ADJUST_SETTING_STRING, "");
        JSONObject settingJson = null;
        try {
            if (!TextUtils.isEmpty(settingString)) {
                settingJson = new JSONObject(settingString);
            } else {
                settingJson = new JSONObject();
            }
            settingJson.put(songHash, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (settingJson != null) {
            getInstance().putString(KEY_LYRIC_ADJUST_SETTING_STRING, settingJson.toString());
        }
    }

    private final static String KEY_KTV_ROOM_SELECT_SONG_TIPS = "kuqun_ktv_room_select_song_tips_show";
    public static void setKtvRoomSelectSongTipsShown(boolean shown) {
        getInstance().putBoolean(KEY_KTV_ROOM_SELECT_SONG_TIPS, shown);
    }

    public static boolean isKtvRoomSelectSongTipsShown() {
        return getInstance().getBoolean(KEY_KTV_ROOM_SELECT_SONG_TIPS, false);
    }

    private final static String KEY_KTV_ROOM_HOST_TIPS = "kuqun_ktv_room_host_tips_show";
    public static void setKtvRoomHostTipsShown(boolean shown) {
        getInstance().putBoolean(KEY_KTV_ROOM_HOST_TIPS, shown);
    }

    public static boolean isKtvRoomHostTipsShown() {
        return getInstance().getBoolean(KEY_KTV_ROOM_HOST_TIPS, false);
    }

    /**
     * Stored as one opaque string; its format is left to the caller.
     */
    private final static String KEY_INVITE_PK_SEARCH_HISTORY = "kuqun_invite_pk_search_history";
    public static void setInvitePkSearchHistory(String value) {
        getInstance().putString(KEY_INVITE_PK_SEARCH_HISTORY, value);
    }

    public static String getInvitePkSearchHistory() {
        return getInstance().getString(KEY_INVITE_PK_SEARCH_HISTORY, "");
    }

    /**
     * The key starts with the user id, for example user 123 reads "123_kuqun_main_music_volume".
     * There is no check for a non-positive id, so id 0 uses "0_kuqun_main_music_volume".
     */
    public static int getMainMusicVolume(int defaultValue) {
        String key = UserInfoHelper.getUserId() + "_kuqun_main_music_volume";
        return getInstance().getInt(key, defaultValue);
    }

    public static void setMainMusicVolume(int value) {
        String key = UserInfoHelper.getUserId() + "_kuqun_main_music_volume";
        getInstance().putInt(key, value);
    }

    /**
     * Per-user string using the same prefix scheme as the music volume; returns "" when unset.
     */
    public static String getMainConsoleSetting() {
        String key = UserInfoHelper.getUserId() + "_kuqun_main_console_setting";
        return getInstance().getString(key, "");
    }

    public static void setMainConsoleSetting(String value) {
        String key = UserInfoHelper.getUserId() + "_kuqun_main_console_setting";
        getInstance().putString(key, value);
    }

    private final static String KEY_KTV_CHORUS_JOIN_TIPS = "KUQUN_KTV_CHORUS_JOIN_TIPS";
    public static boolean isKtvChorusJoinTipsShown() {
        return getInstance().getBoolean(KEY_KTV_CHORUS_JOIN_TIPS, false);
    }

    public static void setKtvChorusJoinTipsShown() {
        getInstance().putBoolean(KEY_KTV_CHORUS_JOIN_TIPS, true);
    }

    /**
     * Non-positive ids are ignored; the getter returns -1 for them and for ids never written.
     */
    public static void setRechargeAwardTipsShowTime(long kugouId, long showTime) {
        if (kugouId <= 0) return;
        getInstance().putLong("ys_recharge_award_tips_show_time_" + kugouId, showTime);
    }

    public static long getRechargeAwardTipsShowTime(long kugouId) {
        if (kugouId > 0) {
            return getInstance().getLong("ys_recharge_award_tips_show_time_" + kugouId, -1);
        }
        return -1;
    }

    public static boolean isFreshmanGuidance() {
        return getInstance().getInt("kuqun_freshman_guidance", 0) == 1;
    }

    public static void setFreshmanGuidance(boolean on) {
        getInstance().putInt("kuqun_freshman_guidance", on ? 1 : 0);
    }

    /**
     * Per identity id, stored as 1 or 0 and paired with setInteractiveTipsShown below.
     */
    public static boolean isInteractiveTipsShown(long identityId) {
        return getInstance().getInt("kuqun_interactive_tips_" + identityId, 0) == 1;
    }
    private final static String KEY_ORDER_SONG_TIPS_HISTORY = "kuqun_order_song_search_history";
    public static void setOrderSongSearchHistory(String value) {
        getInstance().putString(KEY_ORDER_SONG_TIPS_HISTORY, value);
    }

    public static String getOrderSongSearchHistory() {
        return getInstance().getString(KEY_ORDER_SONG_TIPS_HISTORY, "");
    }

    public static void setInteractiveTipsShown(long identityId, boolean shown) {
        getInstance().putInt("kuqun_interactive_tips_" + identityId, shown ? 1 : 0);
    }

    public static boolean isInteractiveDialogGuidanceShown(long identityId) {
        return getInstance().getInt("kuqun_interactive_dialog_guidance_" + identityId, 0) == 1;
    }

    public static void setInteractiveDialogGuidanceShown(long identityId, boolean shown) {
        getInstance().putInt("kuqun_interactive_dialog_guidance_" + identityId, shown ? 1 : 0);
    }

    /**
     * Returns -1 when no id has been stored for this identity.
     */
    public static long getLastSelectedInteractiveId(long identityId) {
        return getInstance().getLong("kuqun_last_selected_interactive_id_" + identityId, -1);
    }

    public static void setLastSelectedInteractiveId(long identityId, long lastSelectedInteractiveId) {
        getInstance().putLong("kuqun_last_selected_interactive_id_" + identityId, lastSelectedInteractiveId);
    }

    /**
     * The key combines the id and the appOps flag, for example id 7 with appOps true gives
     * "kuqun_has_show_song_order_tip_7_1". The stored value is noRemind, so isSongOrderTipShown
     * reports true only after a call with noRemind true.
     */
    public static void setSongOrderTipShown(long id, boolean appOps, boolean noRemind) {
        getInstance().putInt("kuqun_has_show_song_order_tip_" + id + "_" + (appOps ? 1 : 0), noRemind ? 1 : 0);
    }

    /**
     * Must be called with the same appOps value as the setter, because the flag is part of the
     * key.
     */
    public static boolean isSongOrderTipShown(long id, boolean appOps) {
        return 1 == getInstance().getInt("kuqun_has_show_song_order_tip_" + id + "_" + (appOps ? 1 : 0), 0);
    }

    public static void setSingCoinGiftGuideShown(boolean shown) {
        getInstance().putInt("kuqun_has_show_sing_coin_gift_guide", shown ? 1 : 0);
    }

    public static boolean isSingCoinGiftGuideShown() {
        return getInstance().getInt("kuqun_has_show_sing_coin_gift_guide", 0) == 1;
    }

    public static boolean isSingCoinMineGuideShown() {
        return getInstance().getInt("kuqun_has_show_sing_coin_mine_guide", 0) == 1;
    }

    /**
     * Int-backed flag where 1 means shown and the missing-key default 0 means not shown.
     */
    public static boolean isGiftDialogChangbiTipShown() {
        return getInstance().getInt("kuqun_has_show_gift_dialog_changbi_tip", 0) == 1;
    }

    public static void setGiftDialogChangbiTipShown(boolean shown) {
        getInstance().putInt("kuqun_has_show_gift_dialog_changbi_tip", shown ? 1 : 0);
    }

}
