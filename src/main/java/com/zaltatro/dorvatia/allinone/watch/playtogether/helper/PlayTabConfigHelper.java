package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.storage.SharedPrefs;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayTabConfigEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the play square's tab config. The last loaded config is kept in memory and saved, so the
 * square can show the saved tabs before the next load answers.
 */
public class PlayTabConfigHelper {

    private static final String CONFIG_URL = "https://api.service.example/appservice/miniprogram/square/playTabConfig";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MP_PLAY_TAB_CONFIG");
    private static final String KEY_CACHED_CONFIG = "key_play_tab_config";

    public interface ConfigCallback {
        void onLoaded(PlayTabConfigEntity data);

        void onFailed();
    }

    private PlayTabConfigEntity config;

    public PlayTabConfigEntity getConfig() {
        return this.config;
    }

    /**
     * The config saved by the last successful load, or null when none was saved.
     */
    public PlayTabConfigEntity getCachedConfig() {
        String json = SharedPrefs.get(KEY_CACHED_CONFIG, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, PlayTabConfigEntity.class);
    }

    /**
     * Requests the tab config; a null callback only refreshes the stored config.
     */
    public void requestConfig(final ConfigCallback callback) {
        HttpClientFactory.createRequest()
                .setUrl(CONFIG_URL)
                .setConfigKey(CONFIG_KEY)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<PlayTabConfigEntity>() {
                    @Override
                    public void onSuccess(PlayTabConfigEntity entity) {
                        if (entity != null) {
                            PlayTabConfigHelper.this.config = entity;
                            SharedPrefs.put(KEY_CACHED_CONFIG, JsonUtils.toJson(entity));
                        }
                        if (callback != null) {
                            callback.onLoaded(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * The tabs that can be shown: entries that are null or have no title are left out.
     */
    public static List<PlayClassifyTabEntity> toClassifyTabs(List<PlayClassifyTabEntity> tabList) {
        List<PlayClassifyTabEntity> result = new ArrayList<>();
        if (tabList == null) {
            return result;
        }
        for (PlayClassifyTabEntity tab : tabList) {
            if (tab != null && !TextUtils.isEmpty(tab.tabName)) {
                result.add(tab);
            }
        }
        return result;
    }
}
