/*
 * Holds pat-feature state: server config, the user's setting and gift choice, a per-room enabled
 * flag and an entry switch. The setting, gift and entry state are cached in memory and stored
 * through SpUtils under keys suffixed with the current user id, so each account keeps its own
 * values. Getters fall back to defaults when nothing has been loaded.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.pat;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

public class PatManager {

    private static boolean settingLoaded = false;
    private static boolean giftLoaded = false;

    public PatCongifEntity config;

    public PatSettingEntity setting;

    public PatGiftEntity gift;

    /**
     * 当前直播间拍拍功能是否开放，默认为false
     */
    private boolean enabled = false;

    private long intervalMillis = 2 * 60  * 1000;

    private long lastShowTime = 0;

    private boolean enterEnabled = false;

    static class PatManagerHolder {
        static PatManager instance = new PatManager();
    }

    public static PatManager getInstance() {
        return PatManagerHolder.instance;
    }

    /**
     * A null setting is ignored, leaving both the cached and the stored value unchanged.
     */
    public void saveSetting(Context context, PatSettingEntity setting) {
        if (setting == null) {
            return;
        }
        this.setting = setting;
        SpUtils.put(context, "patpat_setting" + GlobalUser.getUserId(), JsonUtils.toJson(setting));
    }

    /**
     * Unlike saveSetting, null is accepted here: it clears the cache and stores an empty string
     * for this user.
     */
    public void saveGift(Context context, PatGiftEntity gift) {
        this.gift = gift;
        if (gift == null) {
            SpUtils.put(context, "patpat_gift_setting" + GlobalUser.getUserId(), "");
        } else {
            SpUtils.put(context, "patpat_gift_setting" + GlobalUser.getUserId(), JsonUtils.toJson(gift));
        }
    }

    /**
     * 设置当前直播间拍拍功能是否开放
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * When the user is not logged in, neither the field nor storage changes.
     */
    public void saveEnterState(Context context, boolean enabled) {
        if (!GlobalUser.isLogin()) {
            return;
        }
        this.enterEnabled = enabled;
        SpUtils.put(context, "patpat_setting_enter" + GlobalUser.getUserId(), enabled);
    }

    /**
     * The default is cached into config on first use, so later getters see the same object.
     */
    public PatCongifEntity getConfig() {
        if (config == null) {
            config = PatCongifEntity.getDefault();
        }
        return config;
    }

    /**
     * The default is not cached here, so each call made while setting is null returns whatever
     * getDefault builds.
     */
    public PatSettingEntity getSetting() {
        return setting == null ? PatSettingEntity.getDefault() : setting;
    }

    public String getDescription() {
        if (StringUtils2.isEmpty(getConfig().description)) {
            return "拍一拍";
        }
        return getConfig().description;
    }

    public String getBackAction() {
        if (StringUtils2.isEmpty(getConfig().backAction)) {
            return "回拍";
        } else {
            return getConfig().backAction;
        }
    }

    /**
     * Defaults to true until clearRedPoint has run. The key has no user id suffix, so one clear
     * covers every account using that storage.
     */
    public boolean hasRedPoint(Context context) {
        return (boolean)SpUtils.get(context, "patpat_red_point", true);
    }

    /**
     * 拍一拍红点展示后清除
     */
    public void clearRedPoint(Context context) {
        SpUtils.put(context, "patpat_red_point", false);
    }

    /**
     * 返回当前是否可用
     */
    public boolean isAvailable() {
        // Both the FAConstant switch and the room flag from setEnabled must be true.
        return FAConstant.isDefaultFalseC() && enabled;
    }
}
