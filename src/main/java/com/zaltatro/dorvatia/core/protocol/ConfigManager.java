/*
 * Holds the app's key/value configuration in one process-wide map, filled first from a bundled raw
 * JSON resource and then overlaid with a cached JSON file that UrlConfigUpdater writes after
 * server fetches. Initialisation runs once under a lock, either in the background through
 * initAsync, which then starts a server fetch, or synchronously through checkPrepared on a worker
 * thread. The cached file is accepted only if its last id is not older than the bundled one, its
 * channel id matches the running app and it has a channel id entry at all; otherwise it is
 * deleted. Lookups of missing keys return "", 0 or null instead of throwing.
 */
package com.zaltatro.dorvatia.core.protocol;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ConfigManager {

    private final static String CONFIG_FILE_NAME = "config";

    /**
     * Fallback used only when the application reports no cache directory.
     */
    private static final String cacheDirPath = "/data/data/" + AppConfig.getPackageName() + "/cache";

    /**
     * Set at the end of doInit, after both file fields are assigned and both sources loaded, so a
     * thread that reads true also sees those fields.
     */
    private volatile boolean initialized = false;
    private final byte[] lock = new byte[0];
    static private volatile ConfigManager instance = null;

    private ConfigManager() {
    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is created across
     * threads.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A later put for the same key replaces the earlier one, which is how cached entries override
     * the bundled defaults.
     */
    private HashMap<FxConfigKey, ConfigValue> configs = new HashMap<FxConfigKey, ConfigValue>();
    private File configFile = null;
    private File configTempFile = null;

    /**
     * Returns at once when already initialised; otherwise loading runs on TaskExecutor and the
     * server fetch starts only after it, so the fetch sends the loaded LAST_ID.
     */
    public void initAsync() {
        if (initialized) {
            return;
        }
        TaskExecutor.execute(3, new Runnable() {
            @Override
            public void run() {
                doInit();
                UrlConfigUpdater.fetchConfig();
            }
        });
    }

    private void doInit() {
        // The lock and the re-check let the initAsync task and checkPrepared overlap without
        // loading twice.
        synchronized (lock) {
            if (!initialized) {
                AppLog.error("FxConfigManager", "FxConfigKeyManager init");
                File cacheDir = LiveBaseManager.getInstance().getApplication().getCacheDir();
                if (cacheDir == null) {
                    cacheDir = new File(cacheDirPath);
                }
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                configFile = new File(cacheDir, CONFIG_FILE_NAME);
                configTempFile = new File(cacheDir, CONFIG_FILE_NAME + ".tmp");

                // Order matters: the bundled defaults must be in the map first, because
                // loadCacheFile compares the cached last id against them and its entries then
                // overwrite them.
                loadRawConfig();
                loadCacheFile();
                initialized = true;
            }
        }
    }

    public void checkPrepared() {
        // Initialisation reads files, so calling this on the main thread is refused.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("cannot call checkPrepared in UI thread ");
        }
        if (!initialized) {
            doInit();
        }
    }

    /**
     * Expects a flat JSON object; nextString accepts strings and numbers, and any other value type
     * throws, leaving the entries read so far in the map.
     */
    private void loadRawConfig() {
        try {
            InputStream is = LiveBaseManager.getInstance().getApplication().getResources().openRawResource(R.raw.config);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    String value = reader.nextString();
                    putConfig(key, value);
                }
                reader.endObject();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are gathered in a temporary map and merged only after the whole object passes the
     * checks, so a rejected file never partly overrides the map. Example: bundled LAST_ID 5 and
     * cached lastid 3 deletes the file; cached 7 with a matching channel and a channel entry is
     * merged. A non-numeric lastid throws in parseInt and nothing is merged.
     */
    private void loadCacheFile() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        JsonReader reader = null;
        try {
            if (configFile != null) {
                if (configFile.exists()) {
                    fis = new FileInputStream(configFile);
                } else {
                    return;
                }
                isr = new InputStreamReader(fis, "UTF-8");
                reader = new JsonReader(isr);
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    HashMap<FxConfigKey, ConfigValue> temp = new HashMap<FxConfigKey, ConfigValue>();
                    boolean isChecking = true;
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        String value = reader.nextString();
                        if (!TextUtils.isEmpty(key)) {
                            // Compared against the LAST_ID currently in the map, which on first
                            // load is the bundled default.
                            if (key.equals(ApiUrls.LAST_ID.key)) {
                                int lastid = Integer.parseInt(value);
                                int defaultSinceid = getIntValue(ApiUrls.LAST_ID);
                                if (lastid < defaultSinceid) {
                                    AppLog.info("FxConfigManager", "delete old config cache file lastid:" + lastid + " defaultSinceid:" + defaultSinceid);
                                    FileUtils.deleteRecursive(configFile.getPath());
                                    // Clearing isChecking skips the merge below; the break stops
                                    // reading the deleted file.
                                    isChecking = false;
                                    break;
                                }
                            } else if (key.equals(ApiUrls.CHANNEL_ID.key)) {
                                String curChannelid = String.valueOf(LiveBaseManager.getInstance().getChannelId());
                                if (!curChannelid.equals(value)) {
                                    AppLog.info("FxConfigManager", "delete old config cache file channelid:" + value + " curChannelid:" + curChannelid);
                                    FileUtils.deleteRecursive(configFile.getPath());
                                    isChecking = false;
                                    break;
                                }
                            }
                            temp.put(new FxConfigKey(key), new ConfigValue(value));
                        }
                    }
                    // A file that passed both checks is still deleted when it holds no channel id
                    // entry.
                    if (isChecking) {
                        if (temp.containsKey(ApiUrls.CHANNEL_ID)) {
                            this.configs.putAll(temp);
                        } else {
                            AppLog.info("FxConfigManager", "delete old config cache file not channelid");
                            FileUtils.deleteRecursive(configFile.getPath());
                        }
                    }
                    reader.endObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * Empty keys are ignored; a repeated key overwrites the earlier value.
     */
    private void putConfig(String key, String value) {
        if (configs == null || TextUtils.isEmpty(key)) {
            return;
        }
        configs.put(new FxConfigKey(key), new ConfigValue(value));
    }

    /**
     * Null until doInit has run; UrlConfigUpdater uses this and the temp file to stage and publish
     * updates.
     */
    File getConfigFile() {
        return configFile;
    }

    File getConfigTempFile() {
        return configTempFile;
    }

    /**
     * Returns every '|'-separated alternative of the value, or null when the key is null, missing,
     * or the value has no entries.
     */
    public String[] getValues(FxConfigKey key) {
        if (key != null) {
            ConfigValue configValue = configs.get(key);
            if (configValue != null) {
                return configValue.getAllValues();
            }
        }
        return null;
    }

    /**
     * Returns the currently selected alternative, or "" when the key is null or absent.
     */
    public String getValue(FxConfigKey key) {
        if (key != null) {
            ConfigValue configValue = configs.get(key);
            if (configValue != null) {
                return configValue.getValue();
            }
        }
        return "";
    }

    /**
     * Missing or non-numeric values give 0; for example "" fails parseInt and yields 0.
     */
    public int getIntValue(FxConfigKey key) {
        try {
            return Integer.parseInt(getValue(key));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Merges the cache file over the current map without clearing it, so keys absent from the file
     * keep their previous values.
     */
    public void reload() {
        loadCacheFile();
        AppLog.debug("FxConfigManager", "");
    }
}
