/*
 * Decides which request paths are allowed, in one of two modes chosen once from
 * FAConstant.isDfidBlackUrlEnabled. When that flag is on, a comma-separated config string fills a
 * block set, and isUrlAllowed passes every path not in it. When it is off, load fills a pass list
 * from the key-value cache, or from a bundled raw JSON resource on a background task. It then
 * refreshes that list from a server request whose reply is stored together with its version. Until
 * something has filled the pass list, isUrlAllowed refuses every path in that mode. Both
 * collections are static copy-on-write ones, so lookups iterate snapshots while updates replace
 * entries.
 */
package com.zaltatro.dorvatia.core.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.base.net.service.converter.impl.text.StringConverter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.storage2.KeyValueStore;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.apm.CacheKeyInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.NetWorkInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.ProxyInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.UrlInterceptor;
import com.zaltatro.dorvatia.livebase.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWhiteList {
    /**
     * The mode flag is read on the first isEnabled call and then kept for the life of the class,
     * so a later change to the config value does not switch modes.
     */
    private static Boolean whiteListEnabled;
    /**
     * Set while a server request is pending, so that fetchFromServer skips overlapping calls. Both
     * response callbacks reset it.
     */
    private static boolean loading = false;
    /**
     * Created on the first load in pass-list mode and null in block-list mode, where no version or
     * urls are ever stored.
     */
    private static KeyValueStore cache;

    private static final String whiteListKey = HashUtils.hash("use_device_id_protocol_white_list");

    /**
     * Pass list used when the mode flag is off. Only applyDfidWhiteList changes it.
     */
    private static final CopyOnWriteArrayList<String> dfidWhiteList = new CopyOnWriteArrayList<>();
    /**
     * Block set used when the mode flag is on. Only applyUrlConfig changes it.
     */
    private static final CopyOnWriteArraySet<String> protocolUrls = new CopyOnWriteArraySet<>();

    /**
     * In block-list mode only the config string is applied. In pass-list mode the cached or
     * bundled list is applied first, so lookups can work before the server reply arrives.
     */
    public static void load() {
        if (isEnabled()) {
            applyUrlConfig();
        } else {
            if (cache == null) {
                cache = AppRuntime.createTask(AppRuntime.getContext(), whiteListKey);
            }

            loadFromCache();
            fetchFromServer();
        }
    }

    private static boolean isEnabled() {
        if (whiteListEnabled == null) {
            whiteListEnabled = FAConstant.isDfidBlackUrlEnabled();
        }
        return whiteListEnabled == Boolean.TRUE;
    }

    /**
     * Does nothing in pass-list mode, and an empty config string leaves the current block set as
     * it is. Example: a set of {/a, /b} and a config of /b,/c give unlisted [/a]. That entry is
     * removed, then /b and /c are added, leaving {/b, /c}.
     */
    public static void applyUrlConfig() {
        if (!isEnabled()) {
            return;
        }

        try {
            String blackUrls = FAConstant.getDfidBlackUrlList();
            if (TextUtils.isEmpty(blackUrls)) {
                return;
            }

            String[] urls = blackUrls.split(",");
            if (urls != null && urls.length != 0) {
                List<String> list = Arrays.asList(urls);
                List<String> unlistedUrls = new ArrayList();
                for (String url : protocolUrls) {
                    if (!list.contains(url)) {
                        unlistedUrls.add(url);
                    }
                }
                // Stale entries are removed first; addAll then adds the configured ones, and the
                // set ignores any already present.
                protocolUrls.removeAll(unlistedUrls);
                protocolUrls.addAll(list);
            }
        } catch (Exception e) {
            AppLog.debug("ProtocolWhiteListManager", Log.getStackTraceString(e));
        }
    }

    public static boolean isUrlAllowed(String url) {
        if (null != url && url.startsWith("http")) {
            try {
                url = new URL(url).getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        if (null == url || 0 == url.length()) {
            return false;
        }

        if (!url.startsWith("/")) {
            url = "" + url;
        }

        // When enabled the configured urls act as a black list, otherwise the dfid list is a white list
        if (isEnabled()) {
            return !protocolUrls.contains(url);
        }

        // An empty pass list, as before any load has filled it, refuses every path.
        return dfidWhiteList.contains(url);
    }

    /**
     * Falls back to the bundled resource when there is no cache, when the stored string is empty,
     * or when it is not a JSON array. A valid cached array returns before that, even if
     * applyDfidWhiteList keeps none of its entries.
     */
    private static void loadFromCache() {
        String urlsCache;

        if (cache != null) {
            urlsCache = cache.getString("urls", "");
            AppLog.debug("ProtocolWhiteListManager", "urlsCache: " + urlsCache);
            if (!TextUtils.isEmpty(urlsCache)) {
                try {
                    applyDfidWhiteList(new JSONArray(urlsCache));
                    return;
                } catch (Exception e) {
                    AppLog.debug("ProtocolWhiteListManager", Log.getStackTraceString(e));
                }
            }
        }

        loadFromLocalFile();
    }

    /**
     * The version and the urls are written together, so the version sent by the next
     * fetchFromServer matches the stored list. Without a cache nothing is kept.
     */
    private static void saveToCache(int version, String jsonArray) {
        if (cache != null) {
            cache.putInt("version", version);
            cache.putString("urls", jsonArray);
        }
    }

    /**
     * Runs on TaskExecutor, so the list fills some time after load has returned. Lines are joined
     * without separators before parsing, which JSON tolerates because a raw line break can only
     * sit between tokens as whitespace.
     */
    private static void loadFromLocalFile() {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = AppRuntime.getContext().getResources().openRawResource(R.raw.dfid_white_list);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder result = new StringBuilder();

                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        result.append(line);
                    }

                    if (!TextUtils.isEmpty(result)) {
                        AppLog.debug("ProtocolWhiteListManager", "Local file: " + result);
                        ProtocolWhiteList.applyDfidWhiteList(new JSONArray(result.toString()));
                    }
                } catch (IOException | JSONException e) {
                    AppLog.debug("ProtocolWhiteListManager", Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * The request carries the app id, the current time in seconds, the cached version (0 without a
     * cache) and a hash of those three joined with a fixed suffix.
     */
    private static void fetchFromServer() {
        if (loading) {
            return;
        }

        loading = true;

        int appId = AppConstants.APP_ID;
        long time = System.currentTimeMillis() / 1000;
        int version = 0;

        if (cache != null) {
            version = cache.getInt("version", 0);
        }

        // StringConverter hands the response body to onSuccess as text. The four interceptors are
        // registered by name before the request is posted.
        HttpClientFactory.newBaseBuilder().converter(new StringConverter())
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor()).addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor()).addInterceptor("FxProxyIntetceptor", new ProxyInterceptor())
                .addParam("appid", appId).addParam("time", time).addParam("version", version)
                .addParam("safeSign", HashUtils.hash("" + appId + time + version + "SAFE_SIGN_SALT")).post()
                .url("http://api.example/safe/v1/interface/white/list")
                .configKey(ApiUrls.PROTOCOL_WHITE_LIST).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (response != null && response.data != null) {
                    AppLog.debug("ProtocolWhiteListManager", response.data);

                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        // A reply without a code reads as -1 and is ignored like any other
                        // non-zero code.
                        int code = jsonObject.optInt("code", -1);
                        AppLog.debug("ProtocolWhiteListManager", "code: " + code + ", msg: " + jsonObject.optString("msg"));

                        if (code == 0) {
                            int newVersion = jsonObject.optInt("version");
                            JSONArray whiteUrls = jsonObject.optJSONArray("whiteUrls");
                            // A missing or empty whiteUrls array leaves both the cache and the
                            // current list untouched.
                            if (whiteUrls != null && whiteUrls.length() > 0) {
                                AppLog.debug("ProtocolWhiteListManager", "Server result: " + whiteUrls.toString());
                                // Saving comes before applying, so a reply whose entries are all
                                // filtered out is still cached with its new version.
                                ProtocolWhiteList.saveToCache(newVersion, whiteUrls.toString());
                                ProtocolWhiteList.applyDfidWhiteList(whiteUrls);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Also reached after a JSON error, since that error is caught above, so a later
                // load can fetch again.
                ProtocolWhiteList.loading = false;
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                ProtocolWhiteList.loading = false;
            }
        });
    }

    /**
     * Each element must be an object. A non-object makes getJSONObject throw, and the outer catch
     * then drops the whole update. Only entries with type 1 and a non-empty url are kept; a
     * missing type reads as -1.
     */
    private static void applyDfidWhiteList(JSONArray jsonArray) {

        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        try {
            List<String> list = new ArrayList<>();
            int len = jsonArray.length();

            for (int i = 0; i < len; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                String url = jsonObject.optString("url");
                if (TextUtils.isEmpty(url)) {
                    continue;
                }

                if (!url.startsWith("http") && !url.startsWith("/")) {
                    url = "" + url;
                }

                int type = jsonObject.optInt("type", -1);
                if (type == 1) {
                    list.add(url);
                }
            }

            // Example: the list holds /a and /b, and the new entries give [/b, /c]. Then old
            // becomes [/a], /c is added, and /a is removed, leaving /b and /c.
            List<String> old = new ArrayList<>();

            for (String url2 : dfidWhiteList) {
                if (!list.contains(url2)) {
                    old.add(url2);
                }
            }

            // New entries are added before stale ones are removed, so a non-empty list never
            // becomes empty during the swap. If filtering left nothing, the current list is kept.
            if (!list.isEmpty()) {
                dfidWhiteList.addAllAbsent(list);
                dfidWhiteList.removeAll(old);
            }

            AppLog.debug("ProtocolWhiteListManager", "dfid white list: " + dfidWhiteList);
        } catch (Exception e) {
            AppLog.debug("ProtocolWhiteListManager", Log.getStackTraceString(e));
        }
    }
}
