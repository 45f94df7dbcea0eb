/*
 * Static helper for the splash flow. Remote-config switches are combined into one of the three
 * SPLASH_MODE values, and canShowSplash adds two per-launch flags kept in a private
 * SharedPreferences file. Media is cached under the app cache directory with names taken from an
 * MD5 of the URL, and downloads go through a temporary file. Default splashes are kept in the same
 * preferences as Gson JSON lists, one per entity type, keyed by splash id and filtered by start
 * and end times in epoch seconds. The jump helpers turn a URL or a gateway redirect map into
 * page-jump JSON for ApplicationController.jumpToPage.
 */
package com.zaltatro.dorvatia.splash.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.splash.entity.AdSysEntity;
import com.zaltatro.dorvatia.splash.entity.RealTimeKugouSplashEntity;
import com.zaltatro.dorvatia.splash.entity.RealTimeSplashEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Splash switches, the per-launch splash state, the media cache, the stored default (fallback)
 * splashes, the splash requests and the splash click jumps.
 */
public class SplashHelper {
    /** Splash mode: off, the in-frame splash run by SplashManager, or the separate splash activity. */
    public static final int SPLASH_MODE_OFF = 0;
    public static final int SPLASH_MODE_NEW = 1;
    public static final int SPLASH_MODE_ACTIVITY = 2;

    /** First element of the download result pair. */
    public static final int DOWNLOAD_OK = 1;
    /**
     * DOWNLOAD_BAD_STATUS means the server answered with something other than 200. DOWNLOAD_FAILED
     * covers an empty URL, I/O or runtime errors, and a failed rename.
     */
    public static final int DOWNLOAD_FAILED = 2;
    public static final int DOWNLOAD_BAD_STATUS = 3;

    private static final String PREFS_NAME = "fx_splash_state";
    private static final String KEY_SHOW_SPLASH = "show_splash";
    private static final String KEY_LAUNCHED = "launched";
    private static final String KEY_DEFAULT_SPLASH = "default_splash";
    private static final String KEY_DEFAULT_KUGOU_SPLASH = "default_kugou_splash";

    /**
     * This value is used for both the connect and the read timeout, so each phase of a stalled
     * download can wait 15 seconds before failing.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static final Gson GSON = new Gson();

    // ---------------------------------------------------------------- switches

    /**
     * 1 when the splash is switched on by the remote config, 0 otherwise.
     */
    public static int getSplashSwitch() {
        // Only the exact value 1 turns the splash on; any other value, such as 2, reads as off.
        return RemoteConfig.getSplashEnableType() == 1 ? 1 : 0;
    }

    public static boolean isSplashEnabled() {
        return getSplashSwitch() == 1;
    }

    /**
     * Whether the splash runs in its own activity (opened by the main frame for a result) instead
     * of the in-frame splash view.
     */
    public static boolean useSplashActivity() {
        // A missing value reads as 0, so the in-frame splash is the default.
        return RemoteConfig.RemoteValues.readInt("fx_splash_use_activity", 0) == 1;
    }

    public static int getSplashMode() {
        if (!isSplashEnabled()) {
            return SPLASH_MODE_OFF;
        }
        // The activity flag is consulted only when the switch is on. With the switch off, the mode
        // is OFF whatever that flag says.
        return useSplashActivity() ? SPLASH_MODE_ACTIVITY : SPLASH_MODE_NEW;
    }

    public static boolean isNewSplash() {
        return getSplashMode() == SPLASH_MODE_NEW;
    }

    /** The Kugou ad gateway serves the splash instead of the dorvatia splash endpoints. */
    public static boolean isKugouSplash() {
        return RemoteConfig.isSplashHostEnabled();
    }

    public static boolean isGdtEnabled() {
        // This needs both the master switch and a positive slot id from remote config.
        return isSplashEnabled() && RemoteConfig.getSplashGdtSplashId() > 0;
    }

    public static boolean isPreloadEnabled() {
        return isGdtEnabled();
    }

    /** Show counts are recorded for the Kugou gateway, which receives them as "own_ads". */
    public static boolean isRecordEnabled() {
        return isKugouSplash();
    }

    public static boolean isShakeEnabled() {
        // Any positive angle enables shake; 0 or a negative angle disables it.
        return RemoteConfig.getSplashShakeAngle() > 0;
    }

    // ---------------------------------------------------------------- launch state

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application context. readList and writeList rely on
        // this by passing null.
        Context ctx = context != null ? context : ApplicationController.getApplication();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the splash may show on this launch: the switch is on, the app was launched before
     * (the first launch goes through the guide and privacy pages) and nothing cancelled it.
     */
    public static boolean canShowSplash(Context context) {
        if (!isSplashEnabled()) {
            return false;
        }
        SharedPreferences sp = prefs(context);
        // KEY_LAUNCHED defaults to false, so a fresh install shows no splash until
        // updateLaunchState(true) has been stored. KEY_SHOW_SPLASH defaults to true, so only an
        // explicit setShowSplash(false) blocks the splash.
        return sp.getBoolean(KEY_LAUNCHED, false) && sp.getBoolean(KEY_SHOW_SPLASH, true);
    }

    /** Whether the splash content (and the ad SDK behind it) is needed on this launch. */
    public static boolean isSplashReady(Context context) {
        return canShowSplash(context);
    }

    public static void setShowSplash(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_SPLASH, show).apply();
    }

    public static void updateLaunchState(Context context, boolean launched) {
        prefs(context).edit().putBoolean(KEY_LAUNCHED, launched).apply();
    }

    /**
     * Called once the main frame is up: the next launch may show the splash again.
     */
    public static void startSplashProcess(Context context, boolean show) {
        // Only the per-launch show flag is written; the launched flag is left unchanged.
        setShowSplash(context, show);
    }

    /**
     * Drops the stored default splashes whose display window has ended, and the cached media
     * beyond the configured count (oldest first).
     */
    public static void prepare() {
        // Entity times are compared in epoch seconds, so the milliseconds are divided down here.
        long now = System.currentTimeMillis() / 1000;
        List<RealTimeSplashEntity> defaults = readList(KEY_DEFAULT_SPLASH,
                new TypeToken<List<RealTimeSplashEntity>>() {}.getType());
        pruneExpired(defaults, now);
        // The list is written back even when nothing was removed. A stored list that failed to
        // parse is replaced with an empty JSON array here.
        writeList(KEY_DEFAULT_SPLASH, defaults);
        List<RealTimeKugouSplashEntity> kugouDefaults = readList(KEY_DEFAULT_KUGOU_SPLASH,
                new TypeToken<List<RealTimeKugouSplashEntity>>() {}.getType());
        pruneExpired(kugouDefaults, now);
        writeList(KEY_DEFAULT_KUGOU_SPLASH, kugouDefaults);
        // Only the splashvideo directory is trimmed. Other directories passed to downloadImage
        // keep all their files.
        trimCacheDir("splashvideo", RemoteConfig.getSplashVideoCacheMaxNum());
    }

    // ---------------------------------------------------------------- media cache

    private static File getCacheDir(String dirName) {
        File dir = new File(ApplicationController.getApplication().getCacheDir(), dirName);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If it fails, later reads return null and
            // downloads end as DOWNLOAD_FAILED.
            dir.mkdirs();
        }
        return dir;
    }

    private static String getFileName(String url) {
        try {
            // The same URL always maps to the same 32-character hex name, so a later lookup finds
            // the earlier download.
            byte[] hash = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // If MD5 or UTF-8 is unavailable, the name falls back to the decimal string hash,
            // which can carry a minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * @return the cached file for the url in the named cache directory, or null when there is none
     */
    public static File getCachedFile(String url, String dirName) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(getCacheDir(dirName), getFileName(url));
        // A zero-length file counts as absent, so an empty leftover is downloaded again.
        return file.exists() && file.length() > 0 ? file : null;
    }

    /**
     * Downloads the url into the named cache directory, unless it is cached already.
     *
     * @return the result code ({@link #DOWNLOAD_OK}, {@link #DOWNLOAD_FAILED} or
     * {@link #DOWNLOAD_BAD_STATUS}) and the local path, empty when there is no file
     */
    public static Pair<Integer, String> downloadImage(String url, String dirName) {
        if (TextUtils.isEmpty(url)) {
            return new Pair<>(DOWNLOAD_FAILED, "");
        }
        File cached = getCachedFile(url, dirName);
        // On a cache hit the method returns at once without touching the network.
        if (cached != null) {
            return new Pair<>(DOWNLOAD_OK, cached.getAbsolutePath());
        }
        File target = new File(getCacheDir(dirName), getFileName(url));
        // Bytes are written to name.tmp first. The final name is created only by renaming the
        // finished file, so an exception mid-copy leaves nothing under that name.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            // Any status other than 200, such as 404 or 304, returns here. The finally block still
            // releases the connection.
            if (status != HttpURLConnection.HTTP_OK) {
                return new Pair<>(DOWNLOAD_BAD_STATUS, "");
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            // The stream is closed before the rename so the file is complete, then nulled so the
            // finally block does not close it a second time.
            out = null;
            // When the rename fails, the temp file is removed and the call reports
            // DOWNLOAD_FAILED.
            if (!temp.renameTo(target)) {
                temp.delete();
                return new Pair<>(DOWNLOAD_FAILED, "");
            }
            return new Pair<>(DOWNLOAD_OK, target.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return new Pair<>(DOWNLOAD_FAILED, "");
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void trimCacheDir(String dirName, int maxCount) {
        File[] files = getCacheDir(dirName).listFiles();
        // An unreadable directory (a null listing) or a negative limit skips trimming, while a
        // limit of 0 deletes every file. Every file in the directory counts toward the limit.
        if (files == null || maxCount < 0 || files.length <= maxCount) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Files are sorted ascending by modification time, so the oldest come first and
                // are the ones deleted. For example, 7 files with a limit of 5 lose the 2 oldest.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - maxCount; i++) {
            files[i].delete();
        }
    }

    // ---------------------------------------------------------------- default splashes

    private static <T> List<T> readList(String key, java.lang.reflect.Type type) {
        String json = prefs(null).getString(key, "");
        List<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // A malformed string throws and is treated as an empty list. Gson returns null for
                // the JSON literal null, which also ends as an empty list.
                list = GSON.fromJson(json, type);
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list != null ? list : new ArrayList<T>();
    }

    private static void writeList(String key, List<?> list) {
        prefs(null).edit().putString(key, GSON.toJson(list)).apply();
    }

    private static void pruneExpired(List<? extends com.zaltatro.dorvatia.splash.entity.ISplashImageEntity> list, long now) {
        Iterator<? extends com.zaltatro.dorvatia.splash.entity.ISplashImageEntity> it = list.iterator();
        while (it.hasNext()) {
            com.zaltatro.dorvatia.splash.entity.ISplashImageEntity e = it.next();
            // Null entries and entries whose end time has passed are removed. An entry ending
            // exactly at now stays.
            if (e == null || e.getEndTime() < now) {
                it.remove();
            }
        }
    }

    private static <T extends com.zaltatro.dorvatia.splash.entity.ISplashImageEntity> void storeDefault(
            String key, java.lang.reflect.Type type, T entity) {
        if (entity == null) {
            return;
        }
        List<T> list = readList(key, type);
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            T e = it.next();
            // Each splash id is kept once. An older copy with the same id is dropped before the
            // new one is appended, so the newest data wins and sits last.
            if (e == null || e.getSplashId() == entity.getSplashId()) {
                it.remove();
            }
        }
        list.add(entity);
        // An entity that has already expired when stored is pruned at once and never persisted.
        pruneExpired(list, System.currentTimeMillis() / 1000);
        writeList(key, list);
    }

    private static <T extends com.zaltatro.dorvatia.splash.entity.ISplashImageEntity> T pickDefault(List<T> list) {
        long now = System.currentTimeMillis() / 1000;
        for (T e : list) {
            // Both bounds are inclusive, and the first match in stored order wins. Entries that
            // have not been re-stored recently therefore take priority over newer ones with
            // overlapping windows.
            if (e != null && e.getStartTime() <= now && e.getEndTime() >= now) {
                return e;
            }
        }
        return null;
    }

    public static void updateDefaultSplash(RealTimeSplashEntity entity) {
        // The anonymous TypeToken subclass carries the generic element type to Gson. Without it,
        // the elements would be read back as maps.
        storeDefault(KEY_DEFAULT_SPLASH, new TypeToken<List<RealTimeSplashEntity>>() {}.getType(), entity);
    }

    public static void updateDefaultSplash(RealTimeKugouSplashEntity entity) {
        storeDefault(KEY_DEFAULT_KUGOU_SPLASH, new TypeToken<List<RealTimeKugouSplashEntity>>() {}.getType(), entity);
    }

    /** @return a stored default splash whose display window contains now, or null */
    public static RealTimeSplashEntity getFallbackEntity() {
        List<RealTimeSplashEntity> list = readList(KEY_DEFAULT_SPLASH,
                new TypeToken<List<RealTimeSplashEntity>>() {}.getType());
        return pickDefault(list);
    }

    public static RealTimeKugouSplashEntity getKugouFallbackEntity() {
        List<RealTimeKugouSplashEntity> list = readList(KEY_DEFAULT_KUGOU_SPLASH,
                new TypeToken<List<RealTimeKugouSplashEntity>>() {}.getType());
        return pickDefault(list);
    }

    // ---------------------------------------------------------------- requests

    public static void fetchRealTimeSplash(ObjectCallback callback) {
        new SplashRequests().fetchRealTime(callback);
    }

    public static void fetchSplashCacheList(ObjectCallback callback) {
        new SplashRequests().fetchCache(callback);
    }

    public static void fetchKugouRealTimeSplash(ObjectCallback callback) {
        KugouSplashProtocols.requestRealtimeSplash(callback);
    }

    public static void fetchKugouSplashCacheList(ObjectCallback callback) {
        KugouSplashProtocols.requestPreloadSplash(callback);
    }

    public static void reportShowMessage(String message) {
        // An empty message sends no request.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        new SplashRequests().reportMessage(message, new NetworkCallbacks.ResultCallback());
    }

    public static void reportAdSysEvent(@KugouSplashProtocols.Behavior String behavior, AdSysEntity entity) {
        KugouSplashProtocols.reportAdEvent(behavior, entity, new NetworkCallbacks.ResultCallback());
    }

    // ---------------------------------------------------------------- jumps

    /**
     * Opens a jump url: a web address opens the browser page, any other value is read as the
     * page-jump JSON ({"pageType":..., "params":{...}}).
     */
    public static void jumpByUrl(Context context, String url, long splashId) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            jumpToPage(context, buildUrlJump(trimmed));
            return;
        }
        try {
            jumpToPage(context, new JSONObject(trimmed));
        } catch (JSONException e) {
            // Text that is neither a web address nor valid JSON is logged and ignored, and no page
            // opens.
            e.printStackTrace();
        }
    }

    public static void open(Context context, String url, long splashId) {
        jumpByUrl(context, url, splashId);
    }

    public static void handleSplashJump(Context context, RealTimeSplashEntity entity) {
        // A jump type of 0 means no click action. Any other type goes through jumpByUrl with the
        // entity's URL.
        if (entity == null || entity.getJumpType() == 0) {
            return;
        }
        jumpByUrl(context, entity.getJumpUrl(), entity.getSplashId());
    }

    /**
     * Kugou gateway redirects: ShowOnly opens nothing, Live enters the room in "id", H5 opens
     * "url"; the other kinds carry the page-jump JSON in the map itself.
     */
    public static void handleRedirect(Context context, String redirect, Map<String, Object> jump, long splashId) {
        // A null context, an empty redirect kind or a missing map opens nothing.
        if (context == null || TextUtils.isEmpty(redirect) || jump == null) {
            return;
        }
        try {
            switch (redirect) {
                case RealTimeKugouSplashEntity.REDIRECT_ShowOnly:
                    return;
                case RealTimeKugouSplashEntity.REDIRECT_Live: {
                    // The id may arrive as a number or a string, and its string form is parsed as
                    // a long. A non-numeric value throws NumberFormatException, which is caught
                    // below, so no page opens.
                    Object id = jump.get("id");
                    if (id == null) {
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("roomId", Long.parseLong(String.valueOf(id)));
                    JSONObject json = new JSONObject();
                    // This builds {"pageType":1002,"params":{"roomId":id}}, the same shape that
                    // the JSON path of jumpByUrl passes on.
                    json.put("pageType", 1002);
                    json.put("params", params);
                    jumpToPage(context, json);
                    return;
                }
                case RealTimeKugouSplashEntity.REDIRECT_H5: {
                    Object url = jump.get("url");
                    // An empty url opens nothing. A non-null value of another type is used through
                    // its string form.
                    if (url == null || TextUtils.isEmpty(String.valueOf(url))) {
                        return;
                    }
                    jumpToPage(context, buildUrlJump(String.valueOf(url)));
                    return;
                }
                default:
                    // The whole map becomes the jump JSON without checks, so it has to carry the
                    // page-jump keys itself.
                    jumpToPage(context, new JSONObject(jump));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject buildUrlJump(String url) {
        JSONObject json = new JSONObject();
        try {
            // Every web jump from this class has this shape: pageType 1019 with the address under
            // redirectUrl.
            json.put("pageType", 1019);
            json.put("redirectUrl", url);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither occurs with these
            // literal values.
            e.printStackTrace();
        }
        return json;
    }

    private static void jumpToPage(Context context, JSONObject json) {
        ApplicationController.jumpToPage(context, false, json);
    }
}
