/*
 * Loads pitch timing data for a chorus song, identified by id and hash, on a background executor.
 * It first looks for a cached JSON file under "pitches/" that is younger than seven days. On a
 * miss it requests a URL whose query is built by buildQuery and signed by sign. It then
 * Base64-decodes and gunzips the response's "data" text and parses it into StandardPitchEntity
 * records. Parsed lists are saved back to the cache before being posted to the callback through
 * mainHandler, and parse errors are posted to onError the same way.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.GzipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.mobilelive.viewer.notice.RealPitchParser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ChorusSongPitchProtocol {

    /**
     * Executor adapter obtained once from the core provider when the class loads; every Runnable
     * given to executor below ends up here, so the cache read and request setup in fetchPitch
     * never run on the caller's thread.
     */
    private static ExecutorAdapter dispatcher = com.zaltatro.dorvatia.allinone.adapter.CoreProvider.getProvider().getExecutorAdapter();

    /*
     * 任务执行器
     */
    public static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Pure delegation: no queuing, ordering or thread choice is added here.
            dispatcher.execute(command);
        }
    };

    /* 主线程handler */
    public static final Handler mainHandler = new Handler(android.os.Looper.getMainLooper());

    /**
     * Fills the standard parameters into the given JSON, or into a new object when null. It then
     * signs the whole JSON and copies every key into RequestParams with a URL-encoded value. The
     * sign is computed from the unencoded JSON text, so it has to be taken before the encoding
     * loop.
     */
    private String buildQuery(String url, JSONObject jsonObject) {
        jsonObject = StandardParams.fillStandardParams(url, true, jsonObject == null ? new JSONObject() : jsonObject);
        String sign = sign(false, jsonObject.toString());
        RequestParams params = new RequestParams();
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();
            // optString turns non-string values into text, e.g. songId 42 becomes "42" before
            // encoding.
            String val = jsonObject.optString(key);
            params.put(key, URLEncoder.encode(val));
        }
        params.put("sign", sign);
        return params.toString();
    }

    /**
     * Normalizes the JSON text, transforms it according to useEncrypt and appends a fixed salt
     * before hashing. Only a slice of the hash becomes the signature. Any exception, including a
     * hash shorter than 24 characters, is caught and leaves the empty string as the result.
     */
    public static String sign(boolean useEncrypt, String data) {
        String sign = "";
        try {
            String temp0 = JsonUtils2.normalize(data);
            String tempSign= JsonUtils2.transform(useEncrypt, temp0);
            String data_hash = HashUtils.hash(tempSign + "PLACEHOLDER_SIGN_SALT");
            if (!TextUtils.isEmpty(data_hash)) {
                // Keeps indices 8 through 23, i.e. 16 characters: a 32-character hash yields its
                // middle 16 characters, lowercased.
                sign = data_hash.substring(8, 24).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 拉取和唱音高数据，当有本地数据则直接回调成功，否则从网络上下载
     *
     * @param songId            歌曲id
     * @param hash              歌曲的hash，用于在本地判断歌曲与之前的缓存是否一致
     * @param callback          结果回调
     * @param topAllInOnActivtiy 请求所属的Activity，可为空
     */
    public void fetchPitch(final long songId, final String hash, final ChorusPitchCallback callback, final Class<? extends Activity> topAllInOnActivtiy) {
        // The whole fetch, including the cache lookup, runs on the executor, so this method
        // returns at once and results arrive only through the callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 拼接请求参数
                JSONObject jsonObject = new JSONObject();
                try {
                    // This request sends platform 1, while SongPitchProtocol.fetchByHash sends
                    // platform 2.
                    jsonObject.putOpt("platform", 1);
                    jsonObject.put("songId", songId);
                    jsonObject.putOpt("version", com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getVersionCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String baseURL = "http://api.example/sing7/song/json/v2/cdn/song/song_pitch_external.do";
                final String query = buildQuery(baseURL, jsonObject);

                final String url = baseURL  + "?" + query;

                // The cache file name mixes hash and songId, so a new hash for the same songId
                // misses the old entry and goes to the network.
                final List<StandardPitchEntity> list = loadCache(songId, hash);

                // A null or empty cached list is treated as a miss and falls through to the
                // network request.
                if (list != null && !list.isEmpty()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(list);
                        }
                    });
                    return;
                }
                // When the platform check fails, onNoNetwork is invoked directly on the executor
                // thread rather than through mainHandler, so implementations must not assume the
                // main thread here.
                if(!com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.isPlatformSupported()){
                    callback.onNoNetwork();
                    return;
                }
                RequestBuilder builder = HttpClientFactory.newDefaultClient().url(url).request();
                RequestBuilder requestBuilder = builder.configKey(new FxConfigKey(""));
                // The request is bound to the Activity class only when the caller supplies one.
                if (topAllInOnActivtiy != null){
                    requestBuilder.bindActivity(topAllInOnActivtiy);
                }
                requestBuilder.enqueue(new ResponseCallback<byte[]>() {
                    @Override
                    public void onSuccess(final NetResponse<byte[]> response) {
                        // Any code other than 200 is reported with that HTTP code and the
                        // request-failed message.
                        if (response == null || response.code != 200){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(response.code, "请求失败");
                                }
                            });
                            return ;
                        }
                        String errorMessage = null;
                        // decodeText drops a leading byte-order mark; a null body comes back as
                        // null and is caught by the empty check below.
                        final String result = decodeText(response.body, "UTF-8");
                        if (TextUtils.isEmpty(result)) {
                            errorMessage = "响应数据为空";
                        }
                        // 解析数据，当数据有误时返回数据有误使onError回调
                        else {
                            try {
                                // "data" is expected to be a Base64 string of gzip-compressed
                                // text; optString yields an empty string when the key is absent.
                                final String pitchData = new JSONObject(result).optString("data");
                                // 空值检测
                                if (TextUtils.isEmpty(pitchData) || pitchData.equals("{}") || pitchData.length() < 10) {
                                    // Empty text, the literal "{}", or anything under 10
                                    // characters is rejected as missing pitch data before any
                                    // decoding is attempted.
                                    errorMessage = "音高数据为空";
                                }
                                // 读取音高文件
                                else {
                                    byte[] bytes = Base64.decode(pitchData, Base64.DEFAULT);
                                    String decompressStr = null;
                                    try {
                                        // An IOException from decompression leaves decompressStr
                                        // null, which becomes the parse-failed error just below.
                                        decompressStr = GzipUtils.decompress(bytes);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (TextUtils.isEmpty(decompressStr)) {
                                        errorMessage = "音高数据解析失败";
                                    }
                                    // 解析音高数据
                                    else {
                                        AppLog.debug("ChorusSongPitchProtocol", decompressStr);
                                        final List<StandardPitchEntity> list = new ArrayList<StandardPitchEntity>();
                                        // Records are comma-separated and fields space-separated:
                                        // start time, duration, encoded tone. For "100 250 60,"
                                        // one entity gets start 100 and duration 250, and
                                        // RealPitchParser splits 60 into pitchSo and pitch. Missing or
                                        // non-numeric fields stay at 0 or the entity default.
                                        String[] base64Pitchs = decompressStr.split(",");
                                        for (String str : base64Pitchs) {
                                            // Empty records come from adjacent commas, e.g. "1 2
                                            // 3,,4 5 6" yields one empty middle entry that is
                                            // skipped.
                                            if (TextUtils.isEmpty(str)) {
                                                continue;
                                            }
                                            // Fields split on single spaces, so a double space
                                            // produces an empty field that toInt turns into 0.
                                            String[] temp = str.split(" ");
                                            StandardPitchEntity entity = new StandardPitchEntity();
                                            int length = temp.length;
                                            if (length > 0) {
                                                entity.setStartTime(StringUtils2.toInt(temp[0], 0));
                                            }
                                            if (length > 1) {
                                                entity.setDuration(StringUtils2.toInt(temp[1], 0));
                                            }
                                            if (length > 2) {
                                                // The parsed tone is an array whose element 0 goes
                                                // to pitchSo and element 1 to pitch.
                                                int[] tone = RealPitchParser.parse(StringUtils2.toInt(temp[2], 0));
                                                entity.setPitchSo(tone[0]);
                                                entity.setPitch(tone[1]);
                                            }
                                            // 添加到列表
                                            list.add(entity);
                                        }
                                        // 音高为空，返回音高数据为空
                                        if (list.isEmpty()) {
                                            // Reached only if every record was empty, e.g. a
                                            // payload of just commas.
                                            errorMessage = "音高数据解析为空";
                                        }
                                        // 成功获取音高数据，将数据缓存并回调到页面
                                        else {
                                            // 缓存数据
                                            saveCache(songId, hash, list);
                                            // The cache file is written on this callback's thread
                                            // before the result is posted, so a later fetch for
                                            // the same song and hash can hit the cache.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onResult(list);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                            // 数据解析异常，回调onError
                            catch (JSONException e) {
                                e.printStackTrace();
                                errorMessage = "数据解析异常";
                            }
                        }
                        // A null message means the result was already posted, so no error callback
                        // follows.
                        if (errorMessage == null) {
                            return;
                        }
                        final String message = errorMessage;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Parse and content errors use code -1, while HTTP failures above
                                // pass the real response code.
                                callback.onError(-1, message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {

                    }
                });
            }
        });
    }

    /**
     * onResult and onError are delivered on the main thread via mainHandler; onNoNetwork is called
     * from the executor thread.
     */
    public static interface ChorusPitchCallback {
        void onResult(List<StandardPitchEntity> list);

        void onNoNetwork();

        void onError(int errCode, String errorMessage);
    }

    /**
     * Decodes bytes with the named charset and strips one leading U+FEFF byte-order mark. A null
     * input or an unsupported charset returns null.
     */
    public String decodeText(byte[] bytes, String charset) {
        try {
            String s = null;
            if (bytes == null) {
                s = null;
            } else {
                s = new String(bytes, charset);
            }
            if (s != null && s.startsWith("\ufeff")) {
                s = s.substring(1);
            }
            return s;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 获取音高缓存目录
     */
    private File getCacheDir(Context context) {
        // The "pitches/" directory is also used by SongPitchProtocol; null is returned when it is
        // missing and cannot be created.
        File dir = CacheDirUtils.getDir(context, "pitches/");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 保存歌曲音高到本地
     */
    private void saveCache(long songId, String hash, List<StandardPitchEntity> values) {
        // A null list writes nothing; fetchPitch only calls this with a non-empty list.
        if (values == null) {
            return;
        }
        File dir = getCacheDir(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getApplication());
        if (dir == null) {
            return;
        }
        // The file name is the hash of hash + "#" + songId, e.g. hash "abc" with songId 42 hashes
        // "abc#42", followed by ".pitch".
        String filePath = dir.getAbsolutePath() + File.separator + HashUtils.hash(hash + "#" + songId) + ".pitch";
        Gson gson = new Gson();
        String json = null;
        try {
            // A Gson failure leaves json null, so no file is written and the next fetch goes to
            // the network again.
            json = gson.toJson(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            FileUtils.writeString(json, filePath);
        }
    }

    /**
     * 读取歌曲音高信息本地缓存
     */
    private List<StandardPitchEntity> loadCache(long songId, String hash) {
        File dir = getCacheDir(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getApplication());
        File file = new File(dir, HashUtils.hash(hash + "#" + songId) + ".pitch");
        if (!file.exists()) {
            return null;
        }
        //缓存7天有效
        if ((System.currentTimeMillis() - (file.lastModified())) >= 604800000L) {
            //删除超过7天的缓存文件
            FileUtils.deleteRecursive(file.getAbsolutePath());
            // The age comes from lastModified, and 604800000 ms = 7 × 24 × 3600 × 1000. A file
            // exactly seven days old or older is deleted and reported as a miss.
            return null;
        }
        Gson gson = new Gson();
        // A null read is treated as a miss.
        String jsonString = FileUtils.readString(file.getAbsolutePath(), "UTF-8");
        if (jsonString == null) {
            return null;
        }
        List<StandardPitchEntity> result = null;
        try {
            // The TypeToken subclass keeps the generic element type, so Gson builds
            // StandardPitchEntity objects. Malformed JSON is caught and returns null, which
            // fetchPitch treats as a miss.
            result = gson.fromJson(jsonString, new TypeToken<List<StandardPitchEntity>>() {
            }.getType());
            AppLog.debug("ChorusSongPitchProtocol", "Read from cache: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
