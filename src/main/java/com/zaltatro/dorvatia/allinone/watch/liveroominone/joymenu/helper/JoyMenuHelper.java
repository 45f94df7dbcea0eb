/*
 * Loads the menu entry configuration from a general config endpoint and caches it in static state,
 * serving a built-in single-entry list until a load succeeds. loadConfig sends the request through
 * requestConfig. The response handler checks that the value field holds a JSON array, maps it into
 * config entities and forces each one's view type to 2 before passing the list to a callback.
 * Every kind of failure reaches the callback's onFail without touching the cache, so a later
 * loadConfig call sends the request again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoyMenuHelper {
    private static final String TAG = JoyMenuHelper.class.getName();

    /**
     * Set only after a successful response; it stays false after failures, so loadConfig retries
     * next time and getConfigs keeps serving defaults.
     */
    private static boolean configLoaded = false;
    /**
     * Replaced wholesale on success: it is cleared first and then filled from the response, so a
     * null list leaves it empty while the config still counts as loaded.
     */
    private static List<JoyMenuConfigEntity> configCache = new ArrayList<>();

    /**
     * The fixed key is passed as requestConfig's functionKey and the user id as its configKey.
     */
    public static void loadConfig() {
        if (configLoaded) {
            return;
        }
        String configKey = "room_play_entry_android_v4994";
        requestConfig(configKey, String.valueOf(GlobalUser.getKugouId()), new JoyMenuConfigCallback() {
            @Override
            public void onSuccess(List<JoyMenuConfigEntity> list) {
                configLoaded = true;
                configCache.clear();
                if (list != null) {
                    configCache.addAll(list);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Before a successful load this builds a fresh default list on every call; afterwards it
     * returns the cache list itself, so a caller that modifies it changes the shared cache.
     */
    public static List<JoyMenuConfigEntity> getConfigs() {
        if (!configLoaded) {
            return defaultConfigs();
        }
        return configCache;
    }

    /**
     * Builds one native entry with code "1" and view type 2, the same view type requestConfig
     * forces on loaded entries, so fallback and loaded entries share that value.
     */
    private static List<JoyMenuConfigEntity> defaultConfigs() {
        List<JoyMenuConfigEntity> configs = new ArrayList<>();

        JoyMenuConfigEntity joyMenuConfigEntity = new JoyMenuConfigEntity();
        joyMenuConfigEntity.code = "1";
        joyMenuConfigEntity.type = "native";
        joyMenuConfigEntity.viewType = 2;
        joyMenuConfigEntity.title = "点歌";
        joyMenuConfigEntity.img = "https://cdn.example/bss/9661d470d1dee990c1750bbf3cc9804a.png";
        configs.add(joyMenuConfigEntity);

        return configs;
    }

    /**
     * Returns without sending anything when callback is null. The user and room ids are added only
     * when positive, so an id of zero or below is left out of the query.
     */
    public static void requestConfig(String functionKey, String configKey, JoyMenuConfigCallback callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("functionKey", functionKey);
        params.put("configKey", configKey);
        params.put("device", DorvatiaRouter.getDeviceId());
        params.put("muuid", DorvatiaRouter.getUuid());
        long userId = GlobalUser.getKugouId();
        if (userId > 0) {
            params.put("kugouId", String.valueOf(userId));
        }
        long roomId = LiveRoomInOneStaticCache.getRoomId();
        if (roomId > 0) {
            params.put("roomId", String.valueOf(roomId));
        }
        HttpClientFactory.create()
                .url("https://service.example/general/config/setting")
                .configKey(HttpRequestType.GENERAL_CONFIG_SETTING)
                .params(params)
                .method("GET")
                .request(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Example: a value of "[]" passes both checks and yields an empty list,
                        // while a value of "{}" fails the JSONArray parse and goes to onFail with
                        // -1.
                        if (jsonObject != null && jsonObject.has("value")) {
                            String value = jsonObject.optString("value");
                            if (TextUtils.isEmpty(value)) {
                                this.onFail((Integer) (-1), "");
                                return;
                            } else {
                                AppLog.d(TAG, "获取到配置：" + value);
                                try {
                                    // Parsed only to check that the text is a JSON array; the
                                    // result is discarded and the string is parsed again below.
                                    new JSONArray(value);
                                } catch (Exception e) {
                                    this.onFail((Integer)(-1), "");
                                    return;
                                }
                                // A null result skips the loop below and is passed on to the
                                // callback unchanged.
                                List<JoyMenuConfigEntity> list = (List<JoyMenuConfigEntity>) JsonUtils2.fromJson(value, new TypeToken<List<JoyMenuConfigEntity>>() {
                                }.getType());
                                if (list != null && list.size() > 0) {
                                    for (JoyMenuConfigEntity entity : list) {
                                        // Overwrites whatever view type the server sent, so every
                                        // loaded entry uses view type 2.
                                        entity.viewType = 2;
                                    }
                                }
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            }
                        } else {
                            // A missing body or a missing value key is treated like any other
                            // failure.
                            this.onFail((Integer) (-1), "");
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors go down the same failure path, so the callback only ever
                        // sees onFail, with no code or message.
                        this.onFail((Integer) (-1), "");
                    }
                });
    }

    /**
     * Source-only annotation holding string module keys; its members share their names with those
     * of JoyMenuType below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JoyMenuModuleKey {
        String Song = "play_menu_00000004";
        String TitleSong = "play_menu_00000006";
        String StarPlaying = "play_menu_00000005";
        String AISong = "play_menu_00000007";
        String Other = "play_menu_00000003";
    }

    /**
     * Integer constants with the same member names as JoyMenuModuleKey; nothing in this class
     * reads either set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JoyMenuType {
        int Song = 2;
        int TitleSong = 4;
        int StarPlaying = 1;
        int AISong = 5;
        int Other = 3;
    }

    /**
     * Result interface for requestConfig; onSuccess can receive null or an empty list, and onFail
     * carries no error detail.
     */
    public interface JoyMenuConfigCallback {
        void onSuccess(List<JoyMenuConfigEntity> list);

        void onFail();
    }
}
