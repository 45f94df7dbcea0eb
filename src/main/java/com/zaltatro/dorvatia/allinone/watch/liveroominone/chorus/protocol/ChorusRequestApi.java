/*
 * Builds the HTTP requests behind chorus features: each static method targets one endpoint, reads
 * the user's identity from GlobalUser at call time, and hands the caller's callback to the request
 * builder as its last step, keeping no state and returning nothing. The mic-token and order
 * confirm, reject and end calls send a JSON body filled by addCommonParams; the krc segment, info,
 * ready, time and song-info calls write the same identity values inline as query params; the
 * mic-switch and permission posts carry only their own params. requestSongStatus alone signs its
 * params, via buildSignedQuery and createSign, and appends them to a configurable base URL.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusCommonResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongStatusEntiry;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ChorusRequestApi {

    /**
     * Adds identity and device fields to a request body in place. The app id goes in under both
     * appId and appid, and the kugou id under both kugouId and pid; _t takes the current
     * milliseconds, so bodies built at different moments differ. One catch covers every put, so a
     * JSONException skips all the keys after it; on Android a null value, such as a missing token,
     * removes that key instead of storing null.
     */
    private static void addCommonParams(JSONObject jsonObject) {
        try {
            jsonObject.put("std_plat", AppFacade.getLiveSourceId());
            jsonObject.put("appId", AppFacade.getAppId());
            jsonObject.put("appid", AppFacade.getAppId());
            jsonObject.put("token", GlobalUser.getToken());
            jsonObject.put("platform", AppFacade.getPlatform());
            jsonObject.put("version", AppFacade.getVersionCode());
            jsonObject.put("_t", System.currentTimeMillis());
            jsonObject.put("android_id", AppFacade.getAndroidId());
            jsonObject.put("kugouId", GlobalUser.getKugouId());
            jsonObject.put("pid", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a mic token for roomId. The outer catch covers only the roomId put, since
     * addCommonParams handles its own errors. Here callback comes before clazz, unlike the order
     * methods below.
     */
    public static void requestMicToken(int roomId, NetworkCallbacks.ObjectCallback<MicTokenEntity> callback, Class<? extends Activity> clazz) {
        final String url = "https://api.live.example/vodcenter/star/chorus/getMicToken";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            addCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newRequest()
                .url(url)
                .get()
                .body(jsonObject)
                .requestType(HttpRequestType.MIC_TOKEN);
        // The tag is set only for a non-null class; with null the builder stays untagged.
        if (clazz != null) {
            builder.tag(clazz);
        }
        builder.callback(callback);
    }

    /**
     * Confirms a chorus order as a POST with orderId, roomId and the common params in a JSON body,
     * answered through a BaseStringCallback.
     */
    public static void confirmChorusOrder(String orderId, int roomId, Class<? extends Activity> clazz, NetworkCallbacks.BaseStringCallback callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/confirm";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("roomId", roomId);
            addCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newRequest()
                .url(url)
                .post()
                .body(jsonObject)
                .requestType(HttpRequestType.CONFIRM_ORDER);
        if (clazz != null) {
            builder.tag(clazz);
        }
        builder.callback(callback);
    }

    /**
     * Rejects an order; same shape as confirmChorusOrder but without roomId, so only orderId and
     * the common params are sent.
     */
    public static void rejectChorusOrder(String orderId, Class<? extends Activity> clazz, NetworkCallbacks.BaseStringCallback callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/reject";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            addCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newRequest()
                .url(url)
                .post()
                .body(jsonObject)
                .requestType(HttpRequestType.REJECT_ORDER);
        if (clazz != null) {
            builder.tag(clazz);
        }
        builder.callback(callback);
    }

    /**
     * Ends an order, sending endType and desc next to orderId; unlike confirm and reject, the
     * callback is typed to ChorusCommonResultEntity. A null desc drops the desc key from the body.
     */
    public static void endChorusOrder(String orderId, int endType, String desc, Class<? extends Activity> clazz, NetworkCallbacks.ResponseCallback<ChorusCommonResultEntity> callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/end";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("endType", endType);
            jsonObject.put("desc", desc);
            addCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newRequest()
                .url(url)
                .post()
                .body(jsonObject)
                .requestType(HttpRequestType.END_ORDER);
        if (clazz != null) {
            builder.tag(clazz);
        }
        builder.callback(callback);
    }

    /**
     * Fetches segment info for one krcId as a GET with query params. Identity is written out
     * inline, not through addCommonParams: kugouId and pid both carry the kugou id, modelId is
     * always 0, and device, platform and version come from DorvatiaRouter, with appid from
     * AppConstants.
     */
    public static void requestKrcSegmentInfo(Context context, String krcId,
                                             NetworkCallbacks.ResponseCallback<LyricChorusPartInfo> callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/krcSegmentInfo";
        // The tag is the context's class when context is an Activity and null otherwise, so a
        // non-Activity context yields tag(null); every method below shares this rule.
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.KRC_SEGMENT_INFO)
                .param("krcId", krcId)
                .param("kugouId", GlobalUser.getKugouId())
                .param("modelId", 0)
                .param("device", DorvatiaRouter.getFxDeviceId())
                .param("platform", DorvatiaRouter.getPlatform())
                .param("version", DorvatiaRouter.getVersionCode())
                .param("pid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.appId)
                .get()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    /**
     * Reads the chorus currently running in roomId, with the same inline identity params as
     * requestKrcSegmentInfo.
     */
    public static void requestCurrentChorusInfo(Context context, int roomId,
                                                NetworkCallbacks.ResponseCallback<ChorusInfoEntity> callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/current/info";
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.CURRENT_CHORUS_INFO)
                .param("roomId", roomId)
                .param("kugouId", GlobalUser.getKugouId())
                .param("modelId", 0)
                .param("device", DorvatiaRouter.getFxDeviceId())
                .param("platform", DorvatiaRouter.getPlatform())
                .param("version", DorvatiaRouter.getVersionCode())
                .param("pid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.appId)
                .get()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    /**
     * Reports readiness for orderId as a GET; status is sent exactly as passed, without a range
     * check.
     */
    public static void reportChorusReady(Context context, String orderId, int status, NetworkCallbacks.BaseStringCallback callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/ready";
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.CHORUS_READY)
                .param("orderId", orderId)
                .param("status", status)
                .param("kugouId", GlobalUser.getKugouId())
                .param("modelId", 0)
                .param("device", DorvatiaRouter.getFxDeviceId())
                .param("platform", DorvatiaRouter.getPlatform())
                .param("version", DorvatiaRouter.getVersionCode())
                .param("pid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.appId)
                .get()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    /**
     * Asks for the chorus time with no request-specific params, only identity ones; the reply
     * reaches the callback as a String.
     */
    public static void requestChorusTime(Context context, ResponseCallback<String> callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/getTime";
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.CHORUS_TIME)
                .param("kugouId", GlobalUser.getKugouId())
                .param("modelId", 0)
                .param("device", DorvatiaRouter.getFxDeviceId())
                .param("platform", DorvatiaRouter.getPlatform())
                .param("version", DorvatiaRouter.getVersionCode())
                .param("pid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.appId)
                .get()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    /**
     * Looks up song details by hash, song name and singer name, each passed to param exactly as
     * given, plus the usual identity params.
     */
    public static void requestSongInfo(Context context, String hashKey, String songName, String singer,
                                       NetworkCallbacks.ObjectCallback<ChorusSongInfoEntity> callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/getSongInfo";
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.SONG_INFO)
                .param("songHash", hashKey)
                .param("songName", songName)
                .param("singerName", singer)
                .param("kugouId", GlobalUser.getKugouId())
                .param("modelId", 0)
                .param("device", DorvatiaRouter.getFxDeviceId())
                .param("platform", DorvatiaRouter.getPlatform())
                .param("version", DorvatiaRouter.getVersionCode())
                .param("pid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.appId)
                .get()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    /**
     * Reports micSwitch for chorusId as a POST. Unlike the calls above it adds no token, kugou id
     * or device params; only these two values are set here.
     */
    public static void reportMicSwitch(Context context, String chorusId, int micSwitch, ResponseCallback<String> callback) {
        final String url = "https://api.live.example/vodcenter/star/chorus/reportMicSwitch";
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.MIC_SWITCH)
                .param("chorusId", chorusId)
                .param("micSwitch", micSwitch)
                .post()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    /**
     * Asks for chorus permission as a POST; starKugouId comes from the kugouId argument, not from
     * GlobalUser, and is sent together with roomId.
     */
    public static void requestChorusPermission(Context context, long kugouId, int roomId,
                                               ResponseCallback<String> callback) {
        final String url = "https://api.live.example/vodcenter/songorder/chorus/permission";
        HttpClientFactory.newRequest().url(url)
                .requestType(HttpRequestType.PERMISSION)
                .param("starKugouId", kugouId)
                .param("roomId", roomId)
                .post()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }


    /**
     * Fetches a song's realtime status. Unlike the other methods, its params are signed and
     * written into the URL itself, then sent through newUrlRequest with no param calls.
     */
    public static void requestSongStatus(Context context, String hashKey, long songId,
                                         NetworkCallbacks.ObjectCallback<ChorusSongStatusEntiry> callback) {
        // Config is tried first; TextUtils.isEmpty treats both null and an empty value as absent,
        // so either falls back to the fixed URL.
        String base = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SONG_STATUS_REALTIME);
        if (TextUtils.isEmpty(base)) {
            base = "https://api.live.example/soa/star/doc/acsing/getSongStatusRealtime";
        }

        try {
            JSONObject entity = new JSONObject();
            entity.put("hashKey", hashKey);
            entity.put("songId", songId);
            entity.put("areaCode", 1);
            entity.put("device", DorvatiaRouter.getFxDeviceId());
            entity.put("platform", DorvatiaRouter.getPlatform());
            entity.put("clientver", DorvatiaRouter.getVersionCode());
            // A signed-out user is sent with pid -1 instead of a kugou id; the version goes in as
            // clientver here, not version.
            entity.put("pid", GlobalUser.isLogin() ? GlobalUser.getKugouId() : -1L);
            entity.put("token", GlobalUser.getToken());
            entity.put("appid", AppConstants.appId);
            // base is reassigned only after buildSignedQuery returns, so any exception while
            // filling or signing leaves base as the bare URL and the request is built with no
            // query.
            base = base + "?" + buildSignedQuery(base, entity);
        } catch (Exception e) {
            // ignore, will use base url as-is
        }

        // GET 参数
        HttpClientFactory.newUrlRequest()
                .url(base)
                .get()
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .callback(callback);
    }

    // Builds the query string of the standard params, URL-encoded, plus their "sign".
    private static String buildSignedQuery(String url, JSONObject entity) {
        // A null entity is replaced by an empty JSONObject; the returned object, not entity, is
        // what gets signed and encoded.
        JSONObject data = StandardParams.fillStandardParams(url, true, entity == null ? new JSONObject() : entity);
        // The sign is computed over the JSON text before the sign key is added, so it never covers
        // itself, and it uses the values before URL encoding.
        String sign = createSign(false, data.toString());
        RequestParams params = new RequestParams();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String k = it.next();
            // optString turns every value, numbers included, into text; only values are encoded,
            // not keys, so for example hello world becomes hello+world.
            params.put(k, URLEncoder.encode(data.optString(k)));
        }
        params.put("sign", sign);
        return params.toString();
    }

    /**
     * Returns a 16-character lowercase sign for a JSON string, or an empty string when any step
     * fails. isKeyAsc goes to JsonUtils2.encode unchanged; buildSignedQuery passes false.
     */
    public static String createSign(boolean isKeyAsc, String entity) {
        String sign = "";
        try {
            // The encoded JSON with a fixed suffix appended is what gets hashed; any exception
            // from parsing, encoding or hashing is caught below and leaves sign empty.
            String hash = HashUtils.hash(JsonUtils2.encode(isKeyAsc, JsonUtils2.toJsonObject(entity)) + "SIGN_SALT_PLACEHOLDER");
            if (!TextUtils.isEmpty(hash)) {
                // Keeps indices 8 through 23, so a 32-character hash yields its middle 16
                // characters; a hash shorter than 24 characters makes substring throw, and the
                // catch turns that into an empty sign.
                sign = hash.substring(8, 24).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

}
