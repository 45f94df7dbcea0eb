/*
 * Fetches a song's standard pitch data in two steps. First, a GET by song hash returns which
 * source holds the pitch; requestStandardPitch passes a non-zero pitchFrom on to requestPitchData.
 * requestPitchData builds and signs a POST, then moves to a background thread, where loadPitchData
 * serves a cached list under seven days old or else downloads a fresh one. The download arrives as
 * Base64 text of gzip data holding comma-separated records, which are parsed, cached and
 * delivered. Results and errors from the data step reach the PitchListener on the main thread,
 * with parse problems reported as code 200002 and a missing network as 100000.
 */
package com.zaltatro.yusheng.player.pitch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.adapter.network.StandardPitchApi;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.GzipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.mobilelive.viewer.notice.RealPitchParser;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.player.entity.YsSongPitchStatusEntity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准音高的协议类
 */
public class PitchProtocol implements StandardPitchApi {

    /**
     * Returns null for an empty hash. Otherwise the hash is appended to the path as is, without
     * URL encoding.
     */
    private String buildPitchUrl(String hash) {
        if (!TextUtils.isEmpty(hash)) {

            return "http://pitch.example/pitchmatch/pitchoffset/" + hash;
        }
        return null;
    }

    /**
     * The URL (as encryptKey) and the parameters go through KuqunFacade.requestJson, and a null
     * jsonObject is sent as an empty object. The result is signed as one string, then flattened
     * into form fields, each top-level value read as a string and URL-encoded, plus a sign field.
     */
    private HashMap<String, Object> buildSignedParams(String encryptKey, JSONObject jsonObject) {
        JSONObject encryptJson = KuqunFacade.requestJson(encryptKey, true, jsonObject == null ? new JSONObject() : jsonObject);
        String sign = computeSign(false, encryptJson.toString());
        HashMap<String, Object> params = new HashMap<>();
        Iterator<String> keys = encryptJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, URLEncoder.encode(encryptJson.optString(key)));
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * Normalizes the JSON, wraps it according to useEncryptWrap, appends a fixed salt and digests
     * the result. It keeps characters 8 to 23 of the digest in lower case, so any non-empty result
     * is 16 characters. An empty digest or any exception yields an empty string.
     */
    public static String computeSign(boolean useEncryptWrap, String jsonStr) {
        try {
            String dataStr = JsonUtils2.wrap(useEncryptWrap, JsonUtils2.normalize(jsonStr));
            String result = HashUtils.digest(dataStr + "YOUR_SIGN_SALT");
            if (!TextUtils.isEmpty(result)) {
                return result.substring(8, 24).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the cache directory on first use and returns null only when it is missing and mkdirs
     * fails.
     */
    private File getPitchCacheDir(Context context) {
        File dir = CacheDirUtils.getDir(context, "kuqun/ktv/pitches/");
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            return result ? dir : null;
        }
        return dir;
    }

    /**
     * The file name is the digest of the hash plus a fixed suffix, so one hash always maps to one
     * file.
     */
    private String getCacheKey(String cacheKey) {
        return HashUtils.digest(cacheKey + "#selflib");
    }

    /**
     * Writes the list as Gson JSON to the .pitch file. A null list, a missing directory or a
     * serialization failure writes nothing.
     */
    private void savePitchCache(String cacheKey, List<StandardPitchEntity> pitchEntities) {
        if (pitchEntities == null) {
            return;
        }
        Context context = AppContext.getContext();
        File pitchCacheDir = getPitchCacheDir(context);
        if (pitchCacheDir == null) {
            return;
        }
        String cacheFileStr = pitchCacheDir.getAbsolutePath() + File.separator + getCacheKey(cacheKey) + ".pitch";
        Gson gson = new Gson();
        String json = null;
        try {
            json = gson.toJson(pitchEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            FileUtils.writeString(json, cacheFileStr);
        }
    }

    /**
     * 加载缓存的音高数据
     */
    private List<StandardPitchEntity> loadPitchCache(String cacheKey) {
        Context context = AppContext.getContext();
        File pitchCacheDir = getPitchCacheDir(context);
        // Uses the same name that savePitchCache derives, so a list saved for a hash is found
        // again under that hash.
        File cacheFile = new File(pitchCacheDir, getCacheKey(cacheKey) + ".pitch");
        if (!cacheFile.exists()) {
            return null;
        }
        long lastModified = cacheFile.lastModified();
        long currentTimeMillis = System.currentTimeMillis();
        // A file at least seven days old (1000*60*60*24*7 = 604,800,000 ms, which fits in an int)
        // is deleted and treated as a miss.
        if (currentTimeMillis - lastModified >= 1000 * 60 * 60 * 24 * 7) {
            FileUtils.deleteRecursive(cacheFile.getAbsolutePath());
            return null;
        }
        Gson gson = new Gson();
        // An unreadable file, or JSON that Gson rejects, returns null, which loadPitchData treats
        // as a cache miss.
        String cacheStr = FileUtils.readString(cacheFile.getAbsolutePath(), "UTF-8");
        if (cacheStr == null) {
            return null;
        }
        List<StandardPitchEntity> pitchEntities = null;
        try {
            pitchEntities = gson.fromJson(cacheStr, new TypeToken<List<StandardPitchEntity>>() {
            }.getType());
            KgLog.logDebugWithTag("YSSongPitchProtocol", "Read from cache: " + pitchEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pitchEntities;
    }

    /**
     * 获取歌曲的音高状态
     */
    public void requestPitchStatus(String hash, NetworkCallbacks.ResponseCallback<YsSongPitchStatusEntity> callback) {
        // Sends the hash in the path and type=1 as a parameter, handing the response to the
        // caller's typed callback.
        String url = buildPitchUrl(hash);
        HttpClientFactory.newDefaultClient().prepare().url(url).param("type", 1).get(callback);
    }

    @Override
    public void requestStandardPitch(String hash, PitchListener listener) {
        String url = buildPitchUrl(hash);
        HttpClientFactory.newDefaultClient().param("type", 1).prepare().url(url).get(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String responseStr) {
                String errorMsg = null;
                if (TextUtils.isEmpty(responseStr)) {
                    errorMsg = "响应数据为空";
                } else {
                    try {
                        JSONObject responseJsonObj = new JSONObject(responseStr);
                        int pitchFrom = responseJsonObj.optInt("pitchFrom");
                        // Only a non-zero pitchFrom moves on to the data request; zero is reported
                        // as no pitch data.
                        if (pitchFrom == 0) {
                            errorMsg = "音高数据为空";
                        } else {
                            // This hash, read from the response body, shadows the argument and is
                            // the one used for the data request and its cache key.
                            String hash = responseJsonObj.optString("hash");
                            requestPitchData(pitchFrom, hash, listener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMsg = "数据解析异常";
                    }
                }
                // errorMsg stays null only when the data request was started. Otherwise an empty
                // body, a zero pitchFrom or unparseable JSON is reported with code 200002.
                if (errorMsg == null) {
                    return;
                }
                listener.onError(200002, errorMsg);
            }

            @Override
            public void onFail(Integer errorType, String fail) {
                listener.onError(errorType, fail);
            }

            @Override
            public void onNetworkError() {
                // A missing network is reported through onFail with code 100000.
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * A parameter that fails to be added is logged and skipped. Signing runs on the calling
     * thread; the cache lookup and the POST run in the background.
     */
    private void requestPitchData(int pitch, String hash, PitchListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("hash", hash);
            params.putOpt("pitchFrom", pitch);
            params.putOpt("platform", AppHelper.getPlatform());
            params.putOpt("version", AppHelper.getVersionCode());
            params.putOpt("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://pitch.example/pitchmatch/pitchdata/get";
        HashMap<String, Object> signedParams = buildSignedParams(url, params);

        ThreadUtils.runInBackground(() -> loadPitchData(hash, listener, signedParams, url));
    }

    /**
     * emptyUrl carries the song hash and serves only as the cache key.
     */
    private void loadPitchData(String emptyUrl, PitchListener listener, HashMap<String, Object> params, String dataUrl) {
        List<StandardPitchEntity> pitchEntities = loadPitchCache(emptyUrl);
        // A non-empty cached list skips the network. An empty or missing one falls through to a
        // fresh download.
        if (pitchEntities != null && !pitchEntities.isEmpty()) {
            ThreadUtils.runOnMainThread(() -> deliverPitchList(listener, pitchEntities));
            return;
        }
        HttpClientFactory.newEncodeClient().prepare().params(params).url(dataUrl).post(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String responseStr) {
                String errorMsg = null;
                if (TextUtils.isEmpty(responseStr)) {
                    errorMsg = "响应数据为空";
                } else {
                    try {
                        // A body equal to {} or shorter than 10 characters is treated as carrying
                        // no pitch data.
                        if (!TextUtils.isEmpty(responseStr) && !responseStr.equals("{}") && responseStr.length() >= 10) {
                            // Invalid Base64 throws into the outer catch. A failed decompression
                            // leaves uncompress null, which is reported as a parse failure.
                            byte[] bytes = Base64.decode(responseStr, Base64.DEFAULT);
                            String uncompress = null;
                            try {
                                uncompress = GzipUtils.decompress(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (TextUtils.isEmpty(uncompress)) {
                                errorMsg = "音高数据解析失败";
                            } else {
                                KgLog.logDebugWithTag("YSSongPitchProtocol", uncompress);
                                // Records are split on commas and fields on spaces, and empty
                                // records from doubled or trailing commas are skipped. For
                                // example, the record "1200 300" sets start time 1200 and duration
                                // 300 and leaves both pitch values unset.
                                String[] split = uncompress.split(",");
                                List<StandardPitchEntity> pitchEntities = new ArrayList<>();
                                for (String dataStr : split) {
                                    if (TextUtils.isEmpty(dataStr)) {
                                        continue;
                                    }
                                    String[] pitchStrs = dataStr.split(" ");
                                    //每条数据以空格分隔：开始时间、时长、音高
                                    StandardPitchEntity pitchEntity = new StandardPitchEntity();
                                    // A missing field keeps the entity's default and a non-numeric
                                    // one becomes 0, so a partly malformed record is still kept.
                                    int length = pitchStrs.length;
                                    if (length > 0) {
                                        pitchEntity.setStartTime(StringUtils2.toInt(pitchStrs[0], 0));
                                    }
                                    if (length > 1) {
                                        pitchEntity.setDuration(StringUtils2.toInt(pitchStrs[1], 0));
                                    }
                                    if (length > 2) {
                                        // The third field is one integer that
                                        // RealPitchParser.parse splits in two: element 0 goes to
                                        // pitchSo and element 1 to pitch.
                                        int[] splitBits = RealPitchParser.parse(StringUtils2.toInt(pitchStrs[2], 0));
                                        //拆分出两个音高值
                                        pitchEntity.setPitchSo(splitBits[0]);
                                        pitchEntity.setPitch(splitBits[1]);
                                    }
                                    pitchEntities.add(pitchEntity);
                                }

                                // Only a non-empty list is cached, and it is saved before being
                                // posted to the main thread.
                                if (pitchEntities.isEmpty()) {
                                    errorMsg = "音高数据解析为空";
                                } else {
                                    savePitchCache(emptyUrl, pitchEntities);
                                    ThreadUtils.runOnMainThread(() -> deliverList(listener, pitchEntities));
                                }
                            }
                        } else {
                            errorMsg = "音高数据为空";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = "数据解析异常";
                    }
                }
                if (errorMsg == null) {
                    return;
                }
                // Copied to an effectively final local so the lambda can capture it.
                String finalErrorMsg = errorMsg;
                ThreadUtils.runOnMainThread(() -> deliverError(listener, finalErrorMsg));
            }

            @Override
            public void onFail(Integer errorType, String fail) {
                // Failures are posted to the main thread as well, so every listener call from
                // loadPitchData happens there.
                ThreadUtils.runOnMainThread(() -> deliverFailure(listener, errorType, fail));
            }

            private void deliverError(PitchListener listener, String finalErrorMsg) {
                listener.onError(200002, finalErrorMsg);
            }

            private void deliverList(PitchListener listener, List<StandardPitchEntity> pitchEntities) {
                listener.onSuccess(pitchEntities);
            }

            private void deliverFailure(PitchListener listener, Integer errorType, String fail) {
                listener.onError(errorType, fail);
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Used on the cache-hit path, so cached results also reach the listener on the main thread.
     */
    private static void deliverPitchList(PitchListener listener, List<StandardPitchEntity> pitchEntities) {
        listener.onSuccess(pitchEntities);
    }
}
