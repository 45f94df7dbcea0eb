/*
 * Requests a playable address for one song: requestSongUrl gathers host, user and song values into
 * RequestParams, adds a key hash and a signature, and sends them through the host network adapter,
 * whose callback receives the raw string response. The two static helpers form the signing scheme:
 * parameters are sorted by name and joined, then hashed between two copies of a salt.
 */
package com.zaltatro.android.kuqun.player.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SongUrlRequester {
    public void requestSongUrl(FxSongEntity fxSongEntity, NetworkCallbacks.BaseStringCallback baseStringCallback) {
        HostUtil hostUtil = AdapterManager.getFactory().getSystemUtilAdapter();
        HostCallback hostCallback = AdapterManager.getFactory().getUserAdapter();
        RequestParams requestParams = new RequestParams();
        requestParams.put("cmd", 24);
        requestParams.put("hash", fxSongEntity.songHash);
        String keySalt = hostUtil.getKeySalt();
        int appId = hostUtil.getAppId();
        String mid = hostUtil.getMid();
        long userId = hostCallback.getUserId();
        // The key hash covers song hash, key salt, app id, mid and user id, concatenated in that
        // order with no separator.
        requestParams.put("key", buildKeyHash(fxSongEntity.songHash, keySalt, appId, mid, userId));
        requestParams.put("pidversion", hostUtil.getPidVersion());
        requestParams.put("pid", hostUtil.getPid());
        String vipToken = hostCallback.getVipToken();
        // vipToken is sent only when present; the auth group below is likewise sent only when auth
        // is non-empty, and module_id and open_time then go with it.
        if (!TextUtils.isEmpty(vipToken)) {
            requestParams.put("vipToken", vipToken);
        }
        requestParams.put("version", hostUtil.getClientVersion());
        requestParams.put("token", hostCallback.getToken());
        requestParams.put("vipType", hostCallback.getVipType());
        requestParams.put("userid", userId);
        requestParams.put("behavior", "play");
        requestParams.put("album_audio_id", fxSongEntity.mixSongId);
        if (!TextUtils.isEmpty(fxSongEntity.auth)) {
            requestParams.put("auth", fxSongEntity.auth);
            requestParams.put("module_id", fxSongEntity.moduleId);
            requestParams.put("open_time", fxSongEntity.openTime);
        }
        requestParams.put("dfid", "-");
        requestParams.put("appid", appId);
        requestParams.put("mid", mid);
        requestParams.put("uuid", hostUtil.getUuid());
        requestParams.put("clientver", hostUtil.getClientVersion());
        // Seconds, not milliseconds.
        requestParams.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
        // The query string is taken after every other parameter is added and before the signature
        // is, so the signature covers all parameters except itself; a parameter put after this
        // line would not be signed.
        String buildQueryString = buildQueryString(requestParams);
        requestParams.put("signature", buildSignature(hostUtil.getSignatureSalt(), buildQueryString, ""));
        AdapterManager.getFactory().getNetworkAdapter().requestWithParams("https://tracker.example/v3/url", requestParams, baseStringCallback);
    }

    private String buildKeyHash(String songHash, String keySalt, int appId, String mid, long userId) {
        return HashUtils.hash(songHash + keySalt + appId + mid + userId);
    }

    /**
     * The salt goes on both ends; requestSongUrl passes an empty body, so only salt, query string
     * and salt are hashed.
     */
    public static String buildSignature(String salt, String queryString, String requestBody) {
        return HashUtils.hash(salt + queryString + requestBody + salt);
    }

    /**
     * Keys are sorted in natural String order and written as key=value with no separator between
     * pairs, so {b=2, a=1} gives "a=1b=2". Empty keys are skipped, a null value is written as
     * "null", and a null or empty map gives an empty string.
     */
    public static String buildQueryString(Map<String, ?> requestParams) {
        if (requestParams == null || requestParams.isEmpty()) {
            return "";
        }
        List arrayList = new ArrayList(requestParams.keySet());
        Collections.sort(arrayList);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (!TextUtils.isEmpty(str)) {
                stringBuilder.append(str);
                stringBuilder.append("=");
                stringBuilder.append(requestParams.get(str));
            }
        }
        return stringBuilder.toString();
    }
}
