/*
 * Holds the remote app configuration as one static JSONObject, fetched by requestConfig, stored
 * encoded in shared preferences and restored lazily by the typed getters through
 * ensureConfigLoaded. Every fetch outcome ends in onRequestFinished, which posts a load event,
 * applies the APM sampling setting and starts the watchdog the first time a fetch succeeds. A
 * separate URL whitelist is fetched, cached and parsed into a list that isWhiteListed matches by
 * substring, falling back to the stored copy or a built-in path list. getAbTestString flattens
 * experiment keys into a cached string that saveConfig empties whenever the config is replaced.
 */
package com.zaltatro.dorvatia.core.common.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.apm.ApmSampleConfig;
import com.zaltatro.dorvatia.allinone.common.base.config.SocketHostManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.base.LogUtils;
import com.zaltatro.dorvatia.allinone.common.network.http.ServerUrls;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.sync.MsgSeqProvider;
import com.zaltatro.dorvatia.core.protocol.config.ConfigRequest;
import com.zaltatro.dorvatia.core.protocol.config.WhiteListRequest;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.liveapi.LiveApi;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {

    /**
     * Current config; null until the first load, replaced whole by saveConfig and read under the
     * class lock by the getters.
     */
    private static JSONObject config;
    /**
     * Count of consecutive failed fetches; reset only on success, so it carries across the retries
     * that onFail schedules.
     */
    private static int failCount;
    /**
     * Set while a fetch is in flight so non-forced calls return early instead of starting a second
     * request.
     */
    private static volatile boolean requesting;
    private static volatile boolean loaded;
    /**
     * Set before startWatchdog runs, so later successful finishes skip starting it again.
     */
    private static volatile boolean watchdogStarted;

    /**
     * Restores the config saved by the last successful fetch; decode or parse failures are printed
     * and leave config as it was, and a null context skips the restore.
     */
    private static void loadLocalConfig(Context context) {
        if (context != null) {
            String data = getAppPrefs(context).getString("data", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    saveConfig(new String(StringCodec.decode(data)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Done under the lock so the getters' opt calls always have an object to read, even when
        // nothing was stored.
        synchronized (ConfigHelper.class) {
            // 如果配置为空就新建一个空的配置
            if (config == null) {
                config = new JSONObject();
            }
        }

        // Runs after every local load, so stored values for the video upload keys are replaced by
        // ones built from the video_url_config preference.
        putVideoUrls(context);
    }

    /**
     * Fetches the remote config; forceRegist skips both the in-flight check and the one-minute
     * throttle.
     */
    public static void requestConfig(Context context, final boolean forceRegist) {
        final Context appContext = context.getApplicationContext();
        final SharedPreferences prefs = getAppPrefs(appContext);
        if (!forceRegist) {
            if (requesting)
                return;
            long lastRequestTime = prefs.getLong("last_request_time", 0);
            long now = System.currentTimeMillis();

            // A success less than 60000 ms ago still reports a finish with success false, so
            // waiters on ConfigLoadedEvent are released; e.g. last success at t=0 and a call at
            // t=30000 returns here, while a call at t=60000 fetches again.
            if (lastRequestTime != 0 && now - lastRequestTime < 60000) {
                onRequestFinished(false);
                return;
            }
        }
        requesting = true;

        final ConfigRequest request = new ConfigRequest(appContext);
        // Only the host app overrides the base URL and turns on secure mode; other apps keep the
        // request's own settings.
        if (AppRuntime.isHostApp()) {
            request.setBaseUrl(ServerUrls.getApiBase());
            request.setSecure(true);
        }
        request.execute(new NetworkCallbacks.BaseStringCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("ConfigHelper", response);
                failCount = 0;
                MsgSeqProvider.setLastUpdateTime(lastUpdateTime);
                // Recorded before parsing, so even an unparsable response holds off the next
                // non-forced fetch for a minute.
                prefs.edit().putLong("last_request_time", System.currentTimeMillis()).apply();
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    prefs.getLong("last_modify_time", 0);
                    prefs.getString("request_url", "");

                    long modifyTime = JsonUtils2.getLong(json, "modify_time");
                    String secureServiceBaseUrl = json.optString("service_base_url");
                    // Makes the service base URL end in /mfx, e.g. base becomes base/mfx; an empty
                    // value or one already ending in /mfx is left alone.
                    if (!TextUtils.isEmpty(secureServiceBaseUrl) && !secureServiceBaseUrl.endsWith("/mfx")) {
                        secureServiceBaseUrl += "/mfx";
                        json.put("service_base_url", secureServiceBaseUrl);
                    }
                    // The edited JSON is installed before the event below is posted, so listeners
                    // read the new values.
                    saveConfig(json.toString());

                    EventBus.getDefault().post(new RemoteConfigStore.ModeChangedEvent());
                    LiveApi.getGroupApi().downloadStarLevelRes();

                    // Persists the modify time, the encoded response that loadLocalConfig
                    // restores, and a hash of the request URL.
                    prefs.edit().putLong("last_modify_time", modifyTime).putString("data", StringCodec.encode(json.toString())).putString("request_url", HashUtils.hash(request.getUrl())).apply();

                    if (!FactoryProvider.isHotFixDisabled()) {
                        String hotFix = json.optString("hot_fix_bugs");
                        if (!TextUtils.isEmpty(hotFix)) {
                            // Only the strings 0 and 1 change the hot fix switch, enabling and
                            // disabling it; any other value keeps the current setting.
                            if (hotFix.equals("0")) {
                                LiveBaseManager.getInstance().getHotFixService().setHotFixEnabled(appContext, true);
                            } else if (hotFix.equals("1")) {
                                LiveBaseManager.getInstance().getHotFixService().setHotFixEnabled(appContext, false);
                            }
                        }

                        String excludeOsVersion = json.optString("hot_fix_exclude_os_version");
                        // Passed even when the key is absent, in which case optString gives an
                        // empty string.
                        LiveBaseManager.getInstance().getHotFixService().setExcludeOsVersion(appContext, excludeOsVersion);

                        String excludeModel = json.optString("hot_fix_exclude_model");
                        LiveBaseManager.getInstance().getHotFixService().setExcludeModel(appContext, excludeModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached whether or not parsing threw, so a malformed response still clears the
                // flag and reports success true.
                requesting = false;
                onRequestFinished(true);
            }

            @Override
            public void onNetworkError() {
                // Network errors finish at once with no retry and leave failCount unchanged.
                requesting = false;
                onRequestFinished(false);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                requesting = false;
                // With failCount starting at 0, the first four failures each schedule a retry one
                // second later on the main looper (count 1 to 4), and the fifth reports a failed
                // finish.
                if (failCount > 3) {
                    onRequestFinished(false);
                } else {
                    failCount++;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            requestConfig(appContext, forceRegist);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Called after every fetch outcome and on throttled calls; it marks the config loaded and
     * posts ConfigLoadedEvent each time, while the APM and watchdog steps run only on success.
     */
    public static void onRequestFinished(boolean success) {
        loaded = true;
        EventBus.getDefault().post(new RemoteConfigStore.ConfigLoadedEvent());
        if (success) {
            // Read from the freshly saved config; a missing key passes an empty string to both
            // parse and save.
            String apmSampleConfig = getString(FAConstantKey.fx_apm_sample.getKey(), "");
            ApmSampleConfig.getInstance().parseConfig(apmSampleConfig);
            ApmSampleConfig.getInstance().saveConfig(apmSampleConfig);
        }

        // onRequestFinished会多次回调，需要依赖watchdogStarted
        if (success && !watchdogStarted) {
            watchdogStarted = true;
            startWatchdog();
        }
    }

    private static void startWatchdog() {
        WatchdogReporter watchdogReporter = WatchdogReporter.getInstance();
        watchdogReporter.start(FAConstant.getStringConfig(FAConstantKey.fx_performance_config));
    }

    /**
     * In-flight guard for requestWhiteList; each callback clears it, and no failure is retried.
     */
    private static boolean whiteListRequesting;

    public static void requestWhiteList(Context context) {
        final Context applicationContext = context.getApplicationContext();
        final SharedPreferences prefs = getWhiteListPrefs(applicationContext);
        if (whiteListRequesting)
            return;
        long lastRequestTime = prefs.getLong("last_request_time", 0);
        long now = System.currentTimeMillis();

        // Throttles whitelist fetches to one per 300000 ms (five minutes) after a success; unlike
        // requestConfig, a skipped call reports nothing.
        if (lastRequestTime != 0 && now - lastRequestTime < 300000) {
            return;
        }
        whiteListRequesting = true;
        new WhiteListRequest(applicationContext).execute(new NetworkCallbacks.BaseStringCallback() {

            @Override
            public void onSuccess(String response) {
                whiteListRequesting = false;
                // Stores the raw response encoded so isWhiteListed can rebuild the list from it
                // whenever the list is empty.
                prefs.edit().putLong("last_request_time", System.currentTimeMillis()).putString("data", StringCodec.encode(response)).apply();
                parseWhiteList(response);
            }

            @Override
            public void onNetworkError() {
                whiteListRequesting = false;
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                whiteListRequesting = false;
            }
        });
    }

    /**
     * Replaces the whole config and empties the AB test cache so getAbTestString rebuilds it; an
     * empty string is ignored and invalid JSON keeps the previous config.
     */
    private static void saveConfig(String json) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            synchronized (ConfigHelper.class) {
                config = new JSONObject(json);
                // Cleared in the same locked step as the swap, so this cache is emptied whenever
                // the config changes.
                SocketHostManager.clearCache();
            }
            // 更新abtest
            abTestCache = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds three video cloud keys built from one base URL read from the video_url_config
     * preferences, e.g. base B gives B/video/stream and B/video/part.
     */
    private static void putVideoUrls(Context context) {
        if (context == null) {
            return;
        }
        try {
            String baseUrl = context.getApplicationContext()
                    .getSharedPreferences("video_url_config", Context.MODE_PRIVATE)
                    .getString("service_video_cloud_base_url", "http://upload1.video.example:80");
            config.put("service_video_cloud_base_url", baseUrl);
            config.put("service_video_cloud_upload_url", baseUrl + "/video/stream");
            config.put("service_video_cloud_chunk_upload_url", baseUrl + "/video/part");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences getAppPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("app_url_config", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getWhiteListPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ack_white_list_config", Context.MODE_PRIVATE);
    }

    /**
     * Restores stored config when it is null or has no keys; if no application context is
     * available, config stays empty and each getter call tries again.
     */
    public static void ensureConfigLoaded() {
        JSONObject current = config;
        if (current == null || current.length() == 0) {
            loadLocalConfig(LiveBaseManager.getInstance().getApplication());
        }
    }

    /**
     * Returns the live object rather than a copy, and skips ensureConfigLoaded, so it is null
     * before any load.
     */
    public static JSONObject getConfig() {
        return config;
    }

    /**
     * Each typed getter loads lazily, then reads under the class lock so it never sees config
     * mid-replacement; the opt methods return the default when the key is missing or its value
     * does not convert.
     */
    public static String getString(String key, String defaultValue) {
        ensureConfigLoaded();
        synchronized (ConfigHelper.class) {
            return config.optString(key, defaultValue);
        }
    }

    public static int getInt(String key, int defaultValue) {
        ensureConfigLoaded();
        synchronized (ConfigHelper.class) {
            return config.optInt(key, defaultValue);
        }
    }

    public static double getDouble(String key, double defaultValue) {
        ensureConfigLoaded();
        synchronized (ConfigHelper.class) {
            return config.optDouble(key, defaultValue);
        }
    }

    public static long getLong(String key, long defaultValue) {
        ensureConfigLoaded();
        synchronized (ConfigHelper.class) {
            return config.optLong(key, defaultValue);
        }
    }

    /**
     * Copy-on-write so isWhiteListed can iterate while parseWhiteList replaces the entries.
     */
    private static List<String> whiteList = new CopyOnWriteArrayList<String>();

    /**
     * Splits the plist field on commas and trims each entry, so " /a, /b" gives /a and /b. Split
     * always yields at least one element, so the list is always replaced, and a missing plist
     * leaves one empty entry that isWhiteListed skips.
     */
    private static void parseWhiteList(String json) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            String pliststr = new JSONObject(json).optString("plist");
            String[] plists = pliststr.split(",");
            if (plists.length > 0) {
                whiteList.clear();
                List<String> list = new ArrayList<String>(plists.length);
                for (int i = 0; i < plists.length; i++) {
                    list.add(plists[i].trim());
                }
                whiteList.addAll(list);
                LogUtils.debug("ConfigHelper", whiteList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by substring, so a URL such as host/gift/sendStar?id=1 matches the entry
     * /gift/sendStar.
     */
    public static boolean isWhiteListed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // An empty list is rebuilt from the cached response, or from the built-in path list when
        // nothing is cached or decoding throws.
        if (whiteList.isEmpty()) {
            SharedPreferences prefs = getWhiteListPrefs(LiveBaseManager.getInstance().getApplication());
            String data = prefs.getString("data", null);
            String plist = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    plist = new String(StringCodec.decode(data));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (plist == null) {
                try {
                    plist = new JSONObject().put("plist", "/gift/sendMoneyGift,/gift/sendStar,/gift/sendBigGift,/gift/sendStorageGift,/gift/sendAlbumGift,/gift/openLuckyBox,/gift/buyMount,/mps/mobileLive/sendGift,/mps/showLive/sendGiftstar,/logic/shake/getMyShakeLottery,/mps/finance/exchangeCoin,/mps/finance/beanSettlement,/kugoulive/gift/gifts,/kugoulive/giftstar/sendGiftStar,/room/buySpeeder,/user/openStarCard,/user/openVip").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            parseWhiteList(plist);
        }

        if (!whiteList.isEmpty()) {
            for (String key : whiteList) {
                // Empty entries are skipped because every string contains the empty string, so
                // they would match any URL.
                if (!TextUtils.isEmpty(key) && url.contains(key)) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Last built AB test string; empty means not yet built, so a config with no AB keys is scanned
     * again on each call.
     */
    private static String abTestCache = "";

    /**
     * Builds comma-joined key_value pairs from every key starting with fx_abtest_, with that text
     * removed, plus three fixed keys; e.g. fx_abtest_home=b and fx_home_ui_style_abtest=2 give
     * home_b,fx_home_ui_style_abtest_2, in the config's key iteration order.
     */
    public static String getAbTestString() {
        if (!TextUtils.isEmpty(abTestCache)) {
            return abTestCache;
        }
        if (config == null)
            return "";

        StringBuilder sb = new StringBuilder();

        Set<String> extraParams = new HashSet<String>();
        extraParams.add("official_choice_position");
        extraParams.add("fx_home_cover_style_abtest");
        extraParams.add("fx_home_ui_style_abtest");

        try {
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key == null) {
                    continue;
                } else if (key.startsWith("fx_abtest_")) {
                    // replace removes every occurrence of the prefix, not only the leading one.
                    String experiment_key = key.replace("fx_abtest_", "");
                    String experiment_val = config.optString(key, "");
                    appendParam(sb, experiment_key, experiment_val);
                } else if (extraParams.contains(key)) {
                    appendParam(sb, key, config.optString(key, ""));
                }
            }
            // Drops the trailing comma left by the last appendParam.
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            abTestCache = sb.toString();
        } catch (Exception e) {
            // Any failure returns an empty string and leaves the cache unset.
            return "";
        }
        return abTestCache;
    }

    /**
     * Pairs with an empty value are left out entirely, so they add no separator.
     */
    private static void appendParam(StringBuilder sb, String key, String val) {
        if (!TextUtils.isEmpty(val)) {
            sb.append(key);
            sb.append('_');
            sb.append(val);
            sb.append(",");
        }
    }
}
