/*
 * Keeps the string key-value settings exchanged with H5 pages in a process-wide singleton and
 * saves them as one JSON string through SpUtils. The in-memory ConfigStore is built on the first
 * save or read, from built-in defaults overlaid with the saved JSON. Reads and writes skip the
 * three pendant keys while PendantManager reports the feature off, and every save also hands its
 * input to PendantManager and TowerGameHelper. While ViewerBadgeHelper reports the plate visible,
 * reads of the lyric and widget display keys can be redirected to shadow entries.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PendantCountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TowerGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5StorageConfigManager {
    /**
     * Null until first use; each public entry point calls initConfig when it is null, and nothing
     * sets it back to null, so the saved string is read at most once per process.
     */
    private ConfigStore configStore;

    private H5StorageConfigManager() {

    }

    public static H5StorageConfigManager getInstance() {
        return ConfigManagerHolder.instance;
    }

    /**
     * Returns true only when at least one key was stored and the general map was written. Example:
     * with the pendant feature off, {"lyric_pitch_line_display":"hide"} is skipped entirely,
     * nothing is saved and false is returned, yet the two handlers below still receive the object.
     */
    public boolean saveConfig(JSONObject configs) {
        if (configs == null) {
            AppLog.debug("devtag", "H5StorageConfigManager: saveConfig: return");
            return false;
        }
        if (configStore == null) {
            initConfig();
        }
        boolean needSave = false;
        Iterator<String> keys = configs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!PendantManager.getInstance().isPendantEnabled() && PendantManager.getInstance().isPendantKey(key)) {
                AppLog.debug("devtag", "H5StorageConfigManager: saveConfig: continue: key=" + key);
                continue;
            }
            needSave = true;
            String value = configs.optString(key, "");
            AppLog.debug("devtag", "H5StorageConfigManager: saveConfig: key=" + key + " ,value=" + value);
            configStore.putConfig(key, value);
        }
        // Both handlers get the whole input, skipped keys included, and run before the needSave
        // check, so they see it even when nothing is persisted.
        PendantManager.getInstance().handleConfig(configs);
        TowerGameHelper.handleConfig(configs);
        if (!needSave) {
            return false;
        }
        return persistConfigStore(configStore);
    }

    /**
     * Builds one entry per requested key, in array order; a key with no stored value maps to the
     * empty string. Returns null for a null array, on any JSONException, or when the array was
     * empty or every key was skipped, so callers cannot tell these cases apart.
     */
    public JSONObject getConfig(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        if (configStore == null) {
            initConfig();
        }
        JSONObject jSONObject = new JSONObject();
        try {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String key = jSONArray.getString(i);
                if (!PendantManager.getInstance().isPendantEnabled() && PendantManager.getInstance().isPendantKey(key)) {
                    AppLog.debug("devtag", "H5StorageConfigManager: getConfig: continue: key=" + key);
                    continue;
                }
                // This key is never read from the store: its value is the countdown's remaining
                // seconds at the moment of the call, as a string.
                if (key.equals("recharege_little_gift_countdown")) {
                    int remainTimes = PendantCountDownHelper.getInstance().getRemainSeconds();
                    AppLog.debug("less_coins_gift", "H5StorageConfigManager: getConfig: remainTimes=" + remainTimes);
                    jSONObject.put(key, String.valueOf(remainTimes));
                } else {
                    String value = configStore.getValueOrDefault(key, "");
                    AppLog.debug("htest", "H5StorageConfigManager: getConfig: key=" + key + " ,value=" + value);
                    jSONObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            AppLog.debug("devtag", "H5StorageConfigManager: getConfig: json解析异常");
            e.printStackTrace();
            return null;
        }
        if (jSONObject.length() == 0) {
            return null;
        }
        return jSONObject;
    }

    /**
     * Serializes the general map only and overwrites the saved JSON with it, so the widget map's
     * entries stay in memory only. Returns true once the string is passed to SpUtils; the write
     * itself is not checked.
     */
    private boolean persistConfigStore(ConfigStore configStore) {
        if (configStore == null) {
            return false;
        }
        try {
            Map<String, String> generalConfigs = configStore.getGeneralConfigs();
            if (generalConfigs != null) {
                JSONObject configs = new JSONObject();
                for (String k : generalConfigs.keySet()) {
                    String v = generalConfigs.get(k);
                    AppLog.debug("devtag", "H5StorageConfigManager: saveConfigToLocal: key=" + k + " ,value=" + v);
                    configs.put(k, v);
                }
                String localConfig = configs.toString();
                writeLocalConfig(localConfig);
                return true;
            }
        } catch (JSONException e) {
            AppLog.debug("devtag", "H5StorageConfigManager: saveConfigToLocal: json解析异常");
            e.printStackTrace();
        }
        return false;
    }

    private void writeLocalConfig(String localConfig) {
        SpUtils.put(AppFacade.getApplication(), "sp_key_local_config_info", localConfig);
    }

    private String readLocalConfig() {
        return SpUtils.get(AppFacade.getApplication(), "sp_key_local_config_info", "");
    }

    /**
     * Starts from a new store with its defaults and overlays each saved pair through putConfig, so
     * saved values win over defaults. If the saved string is not valid JSON, the parse fails
     * before any pair is read and the store keeps only its defaults.
     */
    private void initConfig() {
        configStore = new ConfigStore();
        String localConfig = readLocalConfig();
        AppLog.debug("devtag", "H5StorageConfigManager: initConfig: localConfig=" + localConfig);
        if (!TextUtils.isEmpty(localConfig)) {
            JSONObject jSONObject = null;
            try {
                jSONObject = new JSONObject(localConfig);
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jSONObject.optString(key, "");
                    AppLog.debug("devtag", "H5StorageConfigManager: initConfig: key=" + key + " ,value=" + value);
                    configStore.putConfig(key, value);
                }
            } catch (JSONException e) {
                AppLog.debug("devtag", "H5StorageConfigManager: initConfig: json解析异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存配置的k-v
     */
    private class ConfigStore {
        /**
         * Holds every key that is not in widgetConfigs, including the lyric key and the three
         * shadow keys; it is the only map that gets persisted.
         */
        private Map<String, String> generalConfigs;
        /**
         * Only ever contains the two widget_container display keys seeded below, since putConfig
         * writes here only for keys already present.
         */
        private Map<String, String> widgetConfigs;

        public ConfigStore() {
            generalConfigs = new HashMap<>();
            generalConfigs.put("lyric_pitch_line_display", "show");
            widgetConfigs = new HashMap<>();
            widgetConfigs.put("widget_container_fixture_display", "show");
            widgetConfigs.put("widget_container_carousel_display", "show");
            // Shadow entries start empty, which getSimplifiedValue turns into the default from
            // LiveRoomInOneStaticCache. They are seeded only if the plate is visible when the
            // store is built.
            if (ViewerBadgeHelper.isPlateVisible()) {
                generalConfigs.put("lyric_pitch_line_display_simplif", "");
                generalConfigs.put("widget_container_fixture_display_simplify", "");
                generalConfigs.put("widget_container_carousel_display_simplif", "");
            }
        }

        public void putConfig(String key, String value) {
            if (value == null) {
                value = "";
            }
            if (widgetConfigs.containsKey(key)) {
                widgetConfigs.put(key, value);
            } else {
                //包括歌词配置
                generalConfigs.put(key, value);
            }
            // While the plate is visible, each write to one of the three display keys is copied
            // into its shadow key, so the shadow follows the latest value.
            if (ViewerBadgeHelper.isPlateVisible()) {
                if ("lyric_pitch_line_display".equals(key)) {
                    generalConfigs.put("lyric_pitch_line_display_simplif", value);
                } else if ("widget_container_fixture_display".equals(key)) {
                    generalConfigs.put("widget_container_fixture_display_simplify", value);
                } else if ("widget_container_carousel_display".equals(key)) {
                    generalConfigs.put("widget_container_carousel_display_simplif", value);
                }
            }
        }

        public String getValueOrDefault(String key, String defaultValue) {
            if (widgetConfigs.containsKey(key)) {
                return applySimplifyRule(key, widgetConfigs.get(key));
            } else if (generalConfigs.containsKey(key)) {
                return applySimplifyRule(key, generalConfigs.get(key));
            }
            return defaultValue;
        }

        /**
         * Affects only the three display keys, and only while the plate is visible. The two widget
         * keys always take the shadow value; the lyric key takes it unless
         * LiveRoomInOneStaticCache says to keep the lyric pitch line.
         */
        private String applySimplifyRule(String key, String value) {
            if (ViewerBadgeHelper.isPlateVisible()) {
                if ("lyric_pitch_line_display".equals(key)) {
                    if (!LiveRoomInOneStaticCache.isLyricPitchLineKept()) {
                        value = getSimplifiedValue("lyric_pitch_line_display_simplif");
                    }
                } else if ("widget_container_fixture_display".equals(key)) {
                    value = getSimplifiedValue("widget_container_fixture_display_simplify");
                } else if ("widget_container_carousel_display".equals(key)) {
                    value = getSimplifiedValue("widget_container_carousel_display_simplif");
                }
            }
            return value;
        }

        /**
         * A missing shadow key gives "hide", and an empty one gives "show" or "hide" according to
         * isSimplifyDefaultShow. Example: the plate is visible and
         * widget_container_fixture_display was never written, so the widget map holds "show" but
         * the shadow holds ""; with isSimplifyDefaultShow false, the read returns "hide".
         */
        private String getSimplifiedValue(String key) {
            String value = "hide";
            if (generalConfigs != null && generalConfigs.containsKey(key)) {
                value = generalConfigs.get(key);
                if ("".equals(value)) {
                    if (LiveRoomInOneStaticCache.isSimplifyDefaultShow()) {
                        value = "show";
                    } else {
                        value = "hide";
                    }
                }
            }
            return value;
        }

        public Map<String, String> getGeneralConfigs() {
            return generalConfigs;
        }
    }

    /**
     * The JVM creates the instance once, when this holder class is first loaded by getInstance.
     */
    private static class ConfigManagerHolder {
        private static final H5StorageConfigManager instance = new H5StorageConfigManager();
    }

    /**
     * Unlike getConfig, this applies neither the pendant-key filter nor the countdown key, so it
     * returns stored values, after the shadow rule, even while the pendant feature is off.
     */
    public String getConfigValue(String key, String defaultValue) {
        if (configStore == null) {
            initConfig();
        }
        return configStore.getValueOrDefault(key, defaultValue);
    }
}
