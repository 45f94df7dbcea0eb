/*
 * Process-wide singleton that holds the mini-program square configuration fetched over the
 * network, along with a few cached flags. requestSquareConfig starts two fetches. The first is the
 * square config: a successful reply stores it, persists whether the entrance is shown and posts an
 * update event. The second is the play-together tab config kept by the helper. The getters read
 * the stored config and fall back to defaults while it is null. A static map memoizes a preference
 * and a constant until clearCache empties it. A separate string value expires 30 seconds after it
 * is set.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.storage.SharedPrefs;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPLabelConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSideBarConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareMatchConfig;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareTopEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.request.SquareConfigProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPSquareConfigUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayTabConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTabConfigHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MPSquareConfigManager {
    /**
     * Static memo shared by all callers. requestSquareConfig writes the preference but does not
     * touch this map, so isPlayGameShown keeps returning the memoized value until clearCache runs.
     */
    private static HashMap<String, Object> cache = new HashMap<>();
    /**
     * volatile is required for double-checked locking, so that other threads never see a partly
     * constructed instance.
     */
    private static volatile MPSquareConfigManager instance;
    private long cacheTime;
    private String cachedValue;
    private SquareConfigProtocol configRequest;
    /**
     * Stays true until the first successful config load, so the tab-config event is sent at most
     * once per instance.
     */
    private boolean firstLoad;
    private String mpGameCode;
    private PlayTabConfigHelper playTogetherHelper;
    private MPSquareConfigEntity squareConfig;
    private MPSquareTopEntity squareTop;

    private MPSquareConfigManager() {
        this.mpGameCode = "";
        this.squareTop = null;
        this.cachedValue = "";
        this.cacheTime = 0L;
        this.firstLoad = true;
        this.configRequest = new SquareConfigProtocol();
        this.playTogetherHelper = new PlayTabConfigHelper();
    }

    public static MPSquareConfigManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check stops
        // two threads that both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (MPSquareConfigManager.class) {
                if (instance == null) {
                    instance = new MPSquareConfigManager();
                }
            }
        }
        return instance;
    }

    public void requestSquareConfig() {
        SquareConfigProtocol protocol = this.configRequest;
        if (protocol != null) {
            protocol.request(new ObjectCallback<MPSquareConfigEntity>() {
                @Override
                public void onSuccess(MPSquareConfigEntity entity) {
                    onSquareConfigLoaded(entity);
                }

                public void onSquareConfigLoaded(MPSquareConfigEntity entity) {
                    MPSquareConfigManager.this.squareConfig = entity;
                    // `true ^ hideEntrance` negates the flag, so the stored value is true when the
                    // entrance is not hidden. A null entity would throw here before any event is
                    // posted.
                    SharedPrefs.put("key_show_play_game_v2", true ^ MPSquareConfigManager.this.squareConfig.hideEntrance);
                    EventBus2.getDefault().post(new MPSquareConfigUpdateEvent());
                    if (FactoryProvider.isKugouApp()) {
                        // Sent only on the first successful load. The argument is true when no
                        // kgTabConfig came back.
                        if (MPSquareConfigManager.this.firstLoad) {
                            MPSquareConfigEntity config = MPSquareConfigManager.this.squareConfig;
                            if (config == null || config.kgTabConfig == null) {
                                AppFacade.sendMPKgTabConfigEvent(true);
                            } else {
                                AppFacade.sendMPKgTabConfigEvent(false);
                            }
                        }
                    }
                    // Cleared after every successful load, whether or not this is that app build.
                    MPSquareConfigManager.this.firstLoad = false;
                }

                // Failures keep the previous config and leave firstLoad as it was, so a later
                // success can still send the first-load event.
                @Override
                public void onFail(Integer code, String message) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
        PlayTabConfigHelper helper = this.playTogetherHelper;
        if (helper != null) {
            // No callback is passed. The result is read later through getConfig or
            // getCachedConfig.
            helper.requestConfig((PlayTabConfigHelper.ConfigCallback) null);
        }
    }

    public MPSquareMatchConfig getMatchConfig() {
        MPSquareConfigEntity config = this.squareConfig;
        if (config == null || config.matchConfig == null) {
            // Falls back to the default config until one has loaded, or when the loaded config has
            // no match section.
            return MPSquareMatchConfig.getDefalutConfig();
        }
        return this.squareConfig.matchConfig;
    }

    public boolean isPlayGameShown() {
        // The feature switch overrides both the cache and the preference.
        if (FeatureSwitchHelper.INSTANCE.isAvailable()) {
            return false;
        }

        if (!cache.containsKey("key_show_play_game_v2")) {
            // Defaults to true when the preference has never been written.
            boolean value = SharedPrefs.get("key_show_play_game_v2", true);
            cache.put("key_show_play_game_v2", Boolean.valueOf(value));
            return value;
        }

        return ((Boolean) cache.get("key_show_play_game_v2")).booleanValue();
    }

    public static String getPlayGameName() {
        if (!cache.containsKey("key_play_game_v2_name")) {
            // Memoized until clearCache, so later changes to the constant are not seen before
            // then.
            String value = FAConstant.getGameSquareName();
            cache.put("key_play_game_v2_name", value);
            return value;
        }

        return (String) cache.get("key_play_game_v2_name");
    }

    /** The last loaded square config; null until one has loaded. */
    public MPSquareConfigEntity getSquareConfig() {
        return this.squareConfig;
    }

    /** The game whose tab the square should open next (set by setGameCode); empty for none. */
    public String getGameCode() {
        return this.mpGameCode == null ? "" : this.mpGameCode;
    }

    public void setGameCode(String gameCode) {
        this.mpGameCode = gameCode;
        // The code is persisted under "key_mp_game_code", but this class itself reads only the
        // field.
        SharedPrefs.put("key_mp_game_code", gameCode);
    }

    public void clearCache() {
        HashMap<String, Object> hashMap = cache;
        if (hashMap != null) {
            // Forces the next isPlayGameShown and getPlayGameName calls to read their sources
            // again.
            hashMap.clear();
        }
    }

    public void setCachedValue(String value) {
        this.cachedValue = value;
        this.cacheTime = System.currentTimeMillis();
    }

    // The cached value is only valid for 30 seconds after it was set.
    public String getCachedValue() {
        // Example: a value set at t=1000 ms is returned at t=31000 (difference 30000) and gives ""
        // at t=31001. After clearCachedValue, cacheTime is 0, so the difference is huge and "" is
        // returned.
        return System.currentTimeMillis() - this.cacheTime <= 30000 ? this.cachedValue : "";
    }

    public void clearCachedValue() {
        this.cacheTime = 0;
        this.cachedValue = "";
    }

    public PlayTabConfigHelper getPlayTogetherHelper() {
        return this.playTogetherHelper;
    }

    public boolean isSuspended() {
        PlayTabConfigHelper helper = this.playTogetherHelper;
        if (helper == null) {
            return false;
        }
        PlayTabConfigEntity config = helper.getConfig();
        // True only when the helper has a config and that config has suspend set.
        if (config == null || !config.suspend) {
            return false;
        }
        return true;
    }

    public boolean isQuickLaunch() {
        MPSquareConfigEntity config = this.squareConfig;
        if (config == null) {
            // Before any config has loaded, quick launch counts as on. After that it follows
            // quickLaunch.
            return true;
        }
        return config == null || !config.quickLaunch ? false : true;
    }

    public MPSideBarConfigEntity getSideBarConfig() {
        MPSquareConfigEntity config = this.squareConfig;
        return config == null ? null : config.sideBarConfig;
    }

    public MPLabelConfigEntity getLabelConfig() {
        MPSquareConfigEntity config = this.squareConfig;
        return config == null ? null : config.labelConfig;
    }

    public boolean shouldShowLabel(MPLabelConfigEntity labelConfig) {
        if (labelConfig == null || !labelConfig.isLabelValid()) {
            return false;
        }
        // A label is shown only while its dataValue differs from the one last stored by
        // saveLabelValue. Once saved, it stays hidden until the config supplies a new value.
        return true ^ SharedPrefs.get("key_show_game_tab_label", "").equals(labelConfig.dataValue());
    }

    public void saveLabelValue() {
        MPLabelConfigEntity labelConfig = getLabelConfig();
        if (labelConfig != null && labelConfig.isLabelValid()) {
            SharedPrefs.put("key_show_game_tab_label", labelConfig.dataValue());
        }
    }

    public List<PlayClassifyTabEntity> getClassifyTabs() {
        PlayTabConfigEntity config;
        PlayTabConfigHelper helper = this.playTogetherHelper;
        if (helper == null) {
            return new ArrayList();
        }
        // The live config is preferred and the cached one is the fallback. When neither exists, a
        // new mutable empty list is returned.
        PlayTabConfigEntity currentConfig = helper.getConfig();
        if (currentConfig == null) {
            config = this.playTogetherHelper.getCachedConfig();
        } else {
            config = currentConfig;
        }
        if (config != null) {
            return PlayTabConfigHelper.toClassifyTabs(config.tabList);
        }
        return new ArrayList();
    }
}
