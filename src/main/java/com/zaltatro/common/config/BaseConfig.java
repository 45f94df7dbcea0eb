/*
 * Keeps string settings in a map from ConfigKey to ConfigValue and answers lookups for them. On
 * construction it fills the map in a fixed order: the raw resource JSON, the hard-coded defaults,
 * the cached JSON file, then the debug properties. Each step puts into the same map, so a later
 * source overrides an earlier one for the same key. Lookups ask ConfigProvider first and fall back
 * to the map, and the typed getters parse the string and return a fallback on failure. Subclasses
 * supply only the two file names, which are read during the super constructor.
 */
package com.zaltatro.common.config;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.network.networkutils.json.JsonReader2;
import com.zaltatro.common.network.networkutils.json.JsonToken;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.IoUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.PreferenceHelper;
import com.zaltatro.yusheng.allinone.provider.cached.ConfigProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class BaseConfig {
    protected File cacheFile = null;
    protected File defaultFile = null;
    /**
     * Holds every loaded setting; putValue and the cache merge are its only writers, and
     * getValueMap returns it as is.
     */
    private HashMap<ConfigKey, ConfigValue> values = new HashMap<ConfigKey, ConfigValue>();

    protected static String defaultDir = "/data/data/com.zaltatro.android.kuqunapp/file";

    protected abstract String getCacheFileName();

    protected abstract String getDefaultFileName();

    /**
     * init calls the subclass's file-name methods before the subclass constructor body runs, so
     * those methods must not rely on subclass instance fields.
     */
    protected BaseConfig() {
        init();
    }

    protected void init() {
        // Falls back to defaultDir when the context gives no files directory, and creates the
        // directory if it is absent.
        File dir = AppContext.getInstance().getFilesDir();
        if (dir == null) {
            dir = new File(defaultDir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //缓存文件
        this.cacheFile = new File(dir, getCacheFileName());
        //默认文件,加了tmp后缀,区别于缓存文件
        this.defaultFile = new File(dir, getDefaultFileName());
        //加载raw文件夹下的默认配置文件
        loadRawResource();
        //加载代码硬编码的默认配置文件
        loadDefaults();
        //加载缓存文件
        loadCacheFile();
        //加载调试配置文件
        loadDebugConfig();
    }

    /**
     * Runs after loadRawResource, so these three pairs replace the raw file's values for the same
     * keys, and cache and debug entries can still replace them. The array alternates key and
     * value, which is why the loop steps by two.
     */
    protected void loadDefaults() {
        //配置默认的key值
        String[] defaultConfig = {
                "kuqunapp.usersdkparam.appid", "YOUR_APP_ID", "kuqunapp.usersdkparam.appkey", "YOUR_APP_KEY", "kuqunapp.usersdkparam.apprsa",
                "YOUR_APP_RSA_PUBLIC_KEY"
        };
        for (int i = 0; i < defaultConfig.length; i += 2) {
            putValue(defaultConfig[i], defaultConfig[i + 1]);
        }
    }

    /**
     * 加载raw资源中的默认配置
     */
    protected void loadRawResource() {
        // Only a top-level JSON object is read, and any other top-level token puts nothing. An
        // exception midway stops reading but keeps the pairs already put.
        try {
            InputStream is = AppContext.getInstance().getResources().openRawResource(KuqunResources.raw.config);
            JsonReader2 reader = new JsonReader2(new InputStreamReader(is, "UTF-8"));
            //判断开始对象
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                //移向BEGIN_OBJECT 后
                reader.beginObject();
                while (reader.hasNext()) {
                    //返回name
                    String key = reader.nextName();
                    //返回value
                    String value = reader.nextValue();
                    putValue(key, value);
                }
                //移向END_OBJECT后
                reader.endObject();
            }
            reader.close();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * 校验缓存文件的:
     * 1)sinceid
     * 2)channelid
     * 判断如果是旧的缓存文件就删除
     */
    private void loadCacheFile() {
        // Entries are staged in a local map. They are merged only if the whole file passes: the
        // cursor id is not below the current one, the channel id equals
        // KuqunFacade.getAppChannelFrom, and a channel id is present. A failing file is deleted and
        // nothing from it is merged.
        FileInputStream fis = null;
        JsonReader2 reader = null;
        try {
            if (cacheFile == null || !cacheFile.exists()) {
                return;
            }
            fis = new FileInputStream(cacheFile);
            reader = new JsonReader2(new InputStreamReader(fis, "UTF-8"));
            //判断开始对象
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                //移向BEGIN_OBJECT 后
                reader.beginObject();
                // Set to 0 when a cursor or channel check fails, which skips the merge below.
                int supports = 1;
                HashMap<ConfigKey, ConfigValue> vaules = new HashMap<ConfigKey, ConfigValue>();
                String key, value;
                while (reader.hasNext()) {
                    key = reader.nextName();
                    value = reader.nextValue();
                    if (!TextUtils.isEmpty(key)) {
                        if (key.equals(ConfigKeys.CURSOR_ID.key)) {
                            // A non-numeric cursor id throws here; the catch below then skips the
                            // merge without deleting the file.
                            int sinceid = Integer.parseInt(value);
                            // The current cursor id comes from what is loaded so far, that is
                            // ConfigProvider and then the raw and default values, and it is 0 when
                            // unparseable. For example, a cached 5 against a current 7 deletes the
                            // file.
                            int defaultSinceid = this.getInt(ConfigKeys.CURSOR_ID);
                            if (KgLog.debugEnabled) {
                                KgLog.logDebugWithTag("ConfigManager", "parseCacheConfig cursorId = " +
                                        sinceid + ", defaultCursorId = " + defaultSinceid);
                            }
                            //缓存的id小于默认的id,删除配置文件
                            if (sinceid < defaultSinceid) {
                                if (KgLog.debugEnabled) {
                                    KgLog.logInfoDual("ConfigManager", "delete old config cache file sinceid:" + sinceid + " defaultSinceid:" + defaultSinceid);
                                }
                                FileUtils.deleteFile(cacheFile);
                                supports = 0;
                                break;
                            }
                        } else if (key.equals(ConfigKeys.CHANNEL_ID.key)) {
                            String channelid = KuqunFacade.getAppChannelFrom(AppContext.getInstance());
                            //渠道id不一致,删除配置文件
                            if (!channelid.equals(value)) {
                                if (KgLog.debugEnabled) {
                                    KgLog.logInfoDual("ConfigManager", "delete old config cache file channelid:" + value + " curChannelid:" + channelid);
                                }
                                FileUtils.deleteFile(cacheFile);
                                supports = 0;
                                break;
                            }
                        }
                        //保存读取到的内容
                        vaules.put(new ConfigKey(key), new ConfigValue(value));
                    }
                }
                if (supports != 0) {
                    //有channelId才合并到values,否则删除缓存文件
                    if (vaules.containsKey(ConfigKeys.CHANNEL_ID)) {
                        // Merging into the same map lets cached entries replace raw and default
                        // values for the same keys.
                        values.putAll(vaules);
                    } else {
                        if (KgLog.debugEnabled) {
                            KgLog.logInfoDual("ConfigManager", "delete old config cache file not channelid");
                        }
                        FileUtils.deleteFile(cacheFile);
                    }
                }
                //移向END_OBJECT 后
                reader.endObject();
            }
            reader.close();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * 调试用配置
     */
    protected void loadDebugConfig() {
        // Skipped unless the preference flag checked by isDebugModifyEnabled is set.
        if (!isDebugModifyEnabled()) {
            return;
        }
        applyDebugOverrides();
    }

    /**
     * Shared by all instances: 0 means not yet checked, 1 means enabled and -1 means disabled, so
     * the preference is read once per process.
     */
    private static int loadState = 0;
    private Properties debugProperties;
    private final String debugFileName = "KuqunAppDebugConfig";

    private void applyDebugOverrides() {
        try {
            // Storing the result in the field makes later loadDebugProperties calls return this
            // same object.
            debugProperties = loadDebugProperties();
            // An empty or missing debug file leaves the map unchanged.
            if (debugProperties.isEmpty()) {
                return;
            }
            for (Map.Entry<Object, Object> entry : debugProperties.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("ConfigManager", "测试修改 " + key + ":" + value + "\n");
                }
                // Goes through putValue, so these values override every earlier source and empty
                // keys are dropped.
                putValue(key, value);
            }
        } finally {
            IoUtils.closeQuietly(null);
        }
    }

    /**
     * 检查Key为kuqunapp-config-modify的值中是否存在内容
     *
     * @return
     */
    public boolean isDebugModifyEnabled() {
        if (loadState == 0) {
            loadState = TextUtils.isEmpty(PreferenceHelper.getPreferences(AppContext.getInstance())
                    .getString("kuqunapp-config-modify")) ? -1 : 1;
        }
        return loadState == 1;
    }

    /**
     * 加载调试内容
     * <p/>
     * DebugPropertie 仅仅加载一次，之后不再变
     */
    public Properties loadDebugProperties() {
        // Returns the cached set once applyDebugOverrides has stored one.
        if (debugProperties != null) {
            return debugProperties;
        }
        Properties properties = new Properties();
        File debugFile = new File(AppContext.getInstance().getFilesDir(), debugFileName);
        // A missing file or a read error gives a fresh empty Properties, which is not cached here.
        if (!debugFile.exists()) {
            return new Properties();
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(debugFile));
            properties.load(bufferedInputStream);
        } catch (IOException e) {
            KgLog.logThrowable("torahlog", e);
            return new Properties();
        } finally {
            //bufferedInputStream 最终是需要close的
            IoUtils.closeQuietly(bufferedInputStream);
        }
        return properties;
    }
    //############################################## load config

    //############################################## get config
    private void putValue(String key, String value) {
        // Empty keys are ignored; a null or empty value is still stored, as a ConfigValue with no
        // segments.
        if (values == null || TextUtils.isEmpty(key)) {
            return;
        }
        values.put(new ConfigKey(key), new ConfigValue(value));
    }

    /**
     * ConfigProvider's split result wins when it is non-null; otherwise the map's segments are
     * used. A null key or an unknown key gives null.
     */
    public String[] getValues(ConfigKey key) {
        String[] valueArray = null;
        if (key != null) {
            valueArray = ConfigProvider.INSTANCE.splitKeys(key.key);
            if (valueArray != null) {
                return valueArray;
            }
            ConfigValue v = values.get(key);
            if (v != null) {
                return v.getValues();
            }
        }
        return valueArray;
    }

    public String getString(ConfigKey key) {
        if (key != null) {
            // Two provider lookups are tried in order before the local map, and each is used only
            // when it is non-empty; with no match anywhere the result is "".
            String formatValue = ConfigProvider.INSTANCE.formatValue(key.key);
            if (!TextUtils.isEmpty(formatValue)) {
                return formatValue;
            }
            String value = ConfigProvider.INSTANCE.getValueByKey(key.key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            ConfigValue v = values.get(key);
            if (v != null) {
                return v.getValue();
            }
        }
        return "";
    }

    public int getInt(ConfigKey key) {
        try {
            // An absent key yields "", which fails parsing and returns 0, so 0 also stands for
            // missing.
            return Integer.parseInt(getString(key));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return 0;
    }

    public int getIntOrDefault(ConfigKey key, int defalut) {
        try {
            // Parses like getInt but returns the caller's fallback and logs nothing; for example,
            // getIntOrDefault(key, 30) gives 30 for an absent key.
            return Integer.parseInt(getString(key));
        } catch (Exception e) {
        }
        return defalut;
    }

    public float getFloat(ConfigKey key) {
        // Unparseable or absent values give 0.
        try {
            return Float.parseFloat(getString(key));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return 0;
    }

    /**
     * 此类接口已废弃
     */
    @Deprecated
    public HashMap<ConfigKey, ConfigValue> getValueMap() {
        // Returns the live map, so changes made by callers alter what later lookups see.
        return values;
    }
}
