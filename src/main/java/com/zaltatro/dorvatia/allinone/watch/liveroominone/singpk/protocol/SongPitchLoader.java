/*
 * Loads the reference pitch line of a song for sing PK and returns a list of StandardPitchEntity
 * through PitchCallback. fetchPitch builds a signed query URL on the caller's thread. Then, on
 * workExecutor, it tries a file cache keyed by a hash of cacheKey, and requests the data over the
 * network only when the cached list is missing or empty. A successful response is decoded in
 * several steps, split into timed notes, written back to the cache and posted to the main thread.
 * Each failure inside the HTTP callbacks reports onError with the HTTP status and a message.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.GzipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.mobilelive.viewer.notice.RealPitchParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SongPitchLoader {
    /**
     * Taken from CoreProvider when the class loads; workExecutor forwards each runnable to it.
     */
    private static ExecutorAdapter taskRunner;
    public static final Executor workExecutor;
    /**
     * Every onSuccess6 and onError call is posted through this main-looper handler.
     */
    public static final Handler mainHandler;

    /**
     * onNoNetwork is called directly on the worker thread, while the other two are posted to
     * mainHandler.
     */
    public interface PitchCallback {
        void onSuccess6(List<StandardPitchEntity> pitchList);

        void onError(int errorCode, String errorMessage);

        void onNoNetwork();
    }

    /**
     * Adds the standard parameters for the URL and signs the JSON text of the full set. Each value
     * is then URL-encoded into the query and sign is appended last, so the signature covers the
     * raw values but not the encoded ones or itself. A null jsonObject counts as an empty object.
     */
    private String buildRequestQuery(String queryBaseUrl, JSONObject jsonObject) {
        JSONObject fillStandardParams = StandardParams.fillStandardParams(queryBaseUrl, true, jsonObject == null ? new JSONObject() : jsonObject);
        String buildSign = buildSign(false, fillStandardParams.toString());
        RequestParams requestParams = new RequestParams();
        Iterator<String> keys = fillStandardParams.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            requestParams.put(next, URLEncoder.encode(fillStandardParams.optString(next)));
        }
        requestParams.put("sign", buildSign);
        return requestParams.toString();
    }

    /**
     * Builds an MD5 of the JSON sign string plus a fixed suffix and keeps characters 8 to 23 of
     * the digest, 16 lowercase characters. An exception or an empty digest gives an empty sign.
     * appendOffset is passed on to JsonUtils2.toSignString.
     */
    public static String buildSign(boolean appendOffset, String content) {
        String sign = "";
        try {
            String digest = HashUtils.md5(JsonUtils2.toSignString(appendOffset, JsonUtils2.parseObject(content)) + "YOUR_SIGN_SALT");
            if (!TextUtils.isEmpty(digest)) {
                sign = digest.substring(8, 24).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Creates the pitches cache folder if it is absent. Returns null only when the folder neither
     * exists nor can be created.
     */
    private File getPitchDir(Context context) {
        File dir = CacheDirUtils.getCacheDir(context, "pitches/");
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    /**
     * The cache file stem is the MD5 of the caller's key with a fixed suffix, so the same key
     * always maps to the same file.
     */
    private String buildCacheKey(String cacheKey) {
        return HashUtils.md5(cacheKey + "#selflib");
    }

    /**
     * Writes the list as Gson JSON to the hashed .pitch file. A null list, a missing folder or a
     * serialisation error skips the write silently without affecting the result already in hand.
     */
    private void savePitchCache(String cacheKey, List<StandardPitchEntity> list) {
        if (list == null) {
            return;
        }
        File pitchDir = getPitchDir(DorvatiaRouter.getApplication());
        if (pitchDir == null) {
            return;
        }
        String path = pitchDir.getAbsolutePath() + File.separator + buildCacheKey(cacheKey) + ".pitch";
        Gson gson = new Gson();
        String json = null;
        try {
            json = gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        FileUtils.writeString(json, path);
    }

    /**
     * Returns null for a missing, expired or unreadable file, and otherwise the list parsed by
     * Gson. If parsing throws, the catch returns list, which is still null at that point.
     */
    private List<StandardPitchEntity> loadPitchCache(String cacheKey) {
        File pitchDir = getPitchDir(DorvatiaRouter.getApplication());
        String path = new File(pitchDir, buildCacheKey(cacheKey) + ".pitch").getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        long lastModified = file.lastModified();
        // cached pitches expire after 7 days
        if (System.currentTimeMillis() - lastModified >= 7*1000*60*60*24) {
            FileUtils.deleteRecursive(file.getAbsolutePath());
            return null;
        }
        Gson gson = new Gson();
        String json = FileUtils.readString(path, "utf-8");
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<List<StandardPitchEntity>>() {
        }.getType();
        List<StandardPitchEntity> list = null;
        try {
            list = (List) gson.fromJson(json, type);
            AppLog.debug("SongPitchProtocol3", "Read from cache: " + list);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * The URL is built on the calling thread. The cache read and the request start from
     * workExecutor, so the callback never fires before this method returns.
     */
    public void fetchPitch(long songId, final String cacheKey, final PitchCallback pitchCallback) {
        String url;
        String baseUrl = "http://pitch.example/sing7/song/json/v2/cdn/song/song_pitch_v4.do";

        JSONObject body = new JSONObject();
        try {
            body.putOpt("songId", Long.valueOf(songId));
            body.putOpt("appid", AppConstants.APP_ID);
            body.putOpt("usemkv", 1);
            body.putOpt("platform", 2);
            body.putOpt("version", DorvatiaRouter.getVersionCode());
            // A non-empty configured SONG_PITCH_URL replaces the default base, and StandardParams
            // receives that same base.
            if (!TextUtils.isEmpty(FxConfigManager.getInstance().getConfigValue(ApiUrls.SONG_PITCH_URL))) {
                baseUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.SONG_PITCH_URL);
            }
            url = baseUrl + "?" + buildRequestQuery(baseUrl, body);
        } catch (JSONException e) {
            e.printStackTrace();
            url = null;
        }
        final String requestUrl = url;
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<StandardPitchEntity> cachedList = SongPitchLoader.this.loadPitchCache(cacheKey);
                // An empty cached list counts as a miss and falls through to the network path.
                if (cachedList != null && !cachedList.isEmpty()) {
                    SongPitchLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pitchCallback.onSuccess6(cachedList);
                        }
                    });
                } else if (!DorvatiaRouter.isPlatformSupported()) {
                    pitchCallback.onNoNetwork();
                } else {
                    HttpRequestFacade.post(requestUrl, new TextResponseHandler() {
                        @Override
                        public void onFailure(final int statusCode, Header[] headers, String response, Throwable throwable) {
                            SongPitchLoader.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pitchCallback.onError(statusCode, "请求失败");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final int statusCode, Header[] headers, String response) {
                            // Each outcome other than a non-empty parsed list falls through to the
                            // single onError post at the end, with the message chosen on the way.
                            // The success branch returns early to skip that post.
                            String errorMessage;
                            if (TextUtils.isEmpty(response)) {
                                errorMessage = "响应数据为空";
                            } else {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    data.optInt("pitch_from_type", 0);
                                    String pitch = data.optString("pitch");
                                    int offset = data.optInt("offset", 0);
                                    // Decoding is attempted only when pitch is present, is not an
                                    // empty JSON object and has at least 10 characters.
                                    if (!TextUtils.isEmpty(pitch) && !pitch.equals("{}") && pitch.length() >= 10) {
                                        // Decoding order: StringCodec.decode, read those bytes as
                                        // UTF-8, StringCodec.decode again, Base64 with default
                                        // flags, then gzip decompression below.
                                        byte[] decoded = Base64.decode(StringCodec.decode(new String(StringCodec.decode(pitch), "utf-8")), 0);
                                        String pitchText = null;
                                        try {
                                            // An IOException here leaves pitchText null, which is
                                            // reported as a parse failure.
                                            pitchText = GzipUtils.decompress(decoded);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        if (TextUtils.isEmpty(pitchText)) {
                                            errorMessage = "音高数据解析失败";
                                        } else {
                                            // The decompressed text holds comma-separated notes
                                            // with space-separated fields: start, duration and a
                                            // packed pitch. For example, "1000 250 60" with offset
                                            // 120 gives start 1120 and duration 250. The third
                                            // field goes to RealPitchParser, whose first two
                                            // results become pitchSo and pitch.
                                            String[] items = pitchText.split(",");
                                            final ArrayList<StandardPitchEntity> pitchList = new ArrayList<>();
                                            for (String item : items) {
                                                // Empty items, such as one between two adjacent
                                                // commas, are skipped. Short items keep the entity
                                                // defaults for their missing fields, and each parse
                                                // passes 0 as the fallback.
                                                if (!TextUtils.isEmpty(item)) {
                                                    String[] fields = item.split(" ");
                                                    StandardPitchEntity standardPitchEntity = new StandardPitchEntity();
                                                    int length = fields.length;
                                                    if (length > 0) {
                                                        standardPitchEntity.setStartTime(StringUtils2.parseInt(fields[0], 0) + offset);
                                                    }
                                                    if (length > 1) {
                                                        standardPitchEntity.setDuration(StringUtils2.parseInt(fields[1], 0));
                                                    }
                                                    if (length > 2) {
                                                        int[] pitchValues = RealPitchParser.parse(StringUtils2.parseInt(fields[2], 0));
                                                        standardPitchEntity.setPitchSo(pitchValues[0]);
                                                        standardPitchEntity.setPitch(pitchValues[1]);
                                                    }
                                                    pitchList.add(standardPitchEntity);
                                                }
                                            }
                                            if (pitchList.isEmpty()) {
                                                errorMessage = "音高数据解析为空";
                                            } else {
                                                // The cache is written on the response thread before
                                                // the success post, so a later fetch with the same
                                                // cacheKey is served from disk until the file
                                                // expires.
                                                SongPitchLoader.this.savePitchCache(cacheKey, pitchList);
                                                SongPitchLoader.mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pitchCallback.onSuccess6(pitchList);
                                                    }
                                                });
                                                return;
                                            }
                                        }
                                    } else {
                                        errorMessage = "音高数据为空";
                                    }
                                } catch (Exception e) {
                                    // Any exception from JSON or decoding maps to the same generic
                                    // parse-error message.
                                    e.printStackTrace();
                                    errorMessage = "数据解析异常";
                                }
                            }
                            final String message = errorMessage;
                            SongPitchLoader.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pitchCallback.onError(statusCode, message);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    static {
        // Runs once when the class loads, reading the executor adapter from CoreProvider at that
        // moment.
        ExecutorAdapter executorAdapter = CoreProvider.getProvider().getExecutorAdapter();
        taskRunner = executorAdapter;
        workExecutor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                SongPitchLoader.taskRunner.execute(runnable);
            }
        };
        // Bound to the main looper, so posted callbacks run on the UI thread whichever thread the
        // HTTP handler uses.
        mainHandler = new Handler(Looper.getMainLooper());
    }

}
