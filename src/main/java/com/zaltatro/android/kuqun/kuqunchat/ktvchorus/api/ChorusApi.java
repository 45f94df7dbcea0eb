/*
 * Static wrappers over the chorus HTTP endpoints. Each method builds one request from
 * HttpClientFactory with its own KuqunConfigKeys entry and URL, adds room parameters from
 * KtvRoomUtils.buildRoomParams plus chorus and song ids, and passes the response to the caller's
 * callback. The class keeps no state, so the calls are independent of one another.
 * reportChorusScore is the exception: it sends the room as std_rid and signs the score fields with
 * a hash over the keys in sorted order.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.api;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.detail.SongDetail;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChorusApi {
    /**
     * 打开合唱房间
     */
    public static void openChorusRoom(int roomId, ResponseCallback responseCallback) {
        // Sends only the room parameters; this is the one room call that takes no chorus id.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_ROOM_OPEN)
                .url("https://service.example/platform/karaoke/chorus/room/open")
                .params(KtvRoomUtils.buildRoomParams(roomId)).request(responseCallback);
    }

    /**
     * 关闭合唱房间
     */
    public static void closeChorusRoom(int roomId, String chorusId, ResponseCallback responseCallback) {
        // Sends the room parameters plus the chorus id to close.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_ROOM_CLOSE)
                .url("https://service.example/platform/karaoke/chorus/room/close")
                .params(KtvRoomUtils.buildRoomParams(roomId)).param("chorusId", chorusId).request(responseCallback);
    }

    public static void beginChorusSing(int roomId, String chorusId, String chorusSongId, ResponseCallback responseCallback) {
        // Starts singing the given chorus song; the song id travels as chorusSongId.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_BEGIN)
                .url("https://service.example/platform/karaoke/chorus/sing/begin")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", chorusSongId).request(responseCallback);
    }

    /**
     * 获取合唱List信息
     */
    public static void getChosenSongList(int roomId, String chorusId, ResponseCallback responseCallback) {
        // This is the only call in the class sent as GET; the rest use POST.
        HttpClientFactory.newClientWithHandler().get().configKey(KuqunConfigKeys.CHORUS_SONG_CHOSEN_LIST)
                .url("https://service.example/platform/karaoke/chorus/song/chosenList")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .request(responseCallback);
    }

    /**
     * 加入合唱
     */
    public static void joinChorusSing(int type, int roomId, String chorusId, String chorusSongId, NetworkCallbacks.BaseStringCallback responseCallback) {
        // The caller's type argument is sent as singType, and the response goes to a
        // BaseStringCallback rather than a ResponseCallback.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_JOIN)
                .url("https://service.example/platform/karaoke/chorus/sing/join")
                .param("chorusId", chorusId)
                .param("chorusSongId", chorusSongId)
                .param("singType", type)
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .request(responseCallback);
    }

    /**
     * 获取合唱房间信息
     */
    public static void getChorusRoomInfo(int roomId, String chorusId, ResponseCallback responseCallback) {
        // Fetched with POST, even though it only reads room info.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_ROOM_INFO)
                .url("https://service.example/platform/karaoke/chorus/room/info")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId).request(responseCallback);
    }

    /**
     * 退出合唱
     */
    public static void quitChorusSing(int roomId, String chorusId, String chorusSongId, ResponseCallback responseCallback) {
        // Takes the same parameters as finishChorusSing and differs only in config key and URL.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_QUIT)
                .url("https://service.example/platform/karaoke/chorus/sing/quit")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", chorusSongId).request(responseCallback);
    }

    /**
     * 完成合唱
     */
    public static void finishChorusSing(int roomId, String chorusId, String chorusSongId, ResponseCallback responseCallback) {
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_FINISH)
                .url("https://service.example/platform/karaoke/chorus/sing/finish")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", chorusSongId).request(responseCallback);
    }

    /**
     * 选择合唱歌曲
     */
    public static void chooseChorusSong(int roomId, String chorusId, SongDetail songDetail, ResponseCallback responseCallback) {
        // The map from buildRoomParams is extended in place, so the song fields are sent together
        // with the room parameters.
        HashMap<String, Object> params = KtvRoomUtils.buildRoomParams(roomId);
        params.put("chorusId", chorusId);
        params.put("songName", songDetail.songName);
        params.put("hashKey", songDetail.hashKey);
        params.put("songId", songDetail.songId);
        params.put("singerName", songDetail.singerName);
        // The server key names differ from the field names: albumUrl is sent as albumURL and
        // accHash as accompanyHash.
        params.put("albumURL", songDetail.albumUrl);
        params.put("playTime", songDetail.playTime);
        params.put("accompanyHash", songDetail.accHash);
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SONG_CHOOSE)
                .url("https://service.example/platform/karaoke/chorus/song/choose").params(params)
                .request(responseCallback);
    }

    /**
     * 删除合唱歌曲
     */
    public static void removeChorusSong(int roomId, String chorusId, String songId, ResponseCallback responseCallback) {
        // The songId argument is sent as chorusSongId, so callers must pass the chorus song id
        // here, not the catalog song id.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SONG_REMOVE)
                .url("https://service.example/platform/karaoke/chorus/song/remove")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", songId)
                .request(responseCallback);
    }

    /**
     * 下一首合唱
     */
    public static void nextChorusSing(int roomId, String chorusId, String songId, ResponseCallback responseCallback) {
        // As in removeChorusSong, songId is sent under the key chorusSongId.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_NEXT)
                .url("https://service.example/platform/karaoke/chorus/sing/next")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", songId)
                .request(responseCallback);
    }

    /**
     * 置顶合唱歌曲
     */
    public static void stickTopChorusSong(int roomId, String chorusId, String songId, ResponseCallback responseCallback) {
        // songId is again sent as chorusSongId.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SONG_STICK_TOP)
                .url("https://service.example/platform/karaoke/chorus/song/stickTop")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", songId)
                .request(responseCallback);
    }

    public static void reportChorusScore(int roomId, String chorusId, String chorusSongId, int score, long progress, boolean lastFlag, String errorInfo, ResponseCallback responseCallback) {
        // A fresh map without the room parameters, so the signature covers only these five score
        // fields.
        HashMap<String, Object> params = new HashMap<>();
        params.put("chorusId", chorusId);
        params.put("chorusSongId", chorusSongId);
        params.put("score", score);
        params.put("progress", progress);
        // Encoded as 1 or 0, so the signed string holds a digit and not true or false.
        params.put("lastFlag", lastFlag ? 1 : 0);
        // Sorting is needed because HashMap iteration order is unspecified, and the server must
        // rebuild the same string to check the signature.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        // 按key排序拼接参数，加盐后取哈希的第8到24位作为签名
        StringBuilder sources = new StringBuilder();
        // Example: chorusId=c, chorusSongId=s, score=90, progress=5000, lastFlag=1 gives
        // "chorusId=c&chorusSongId=s&lastFlag=1&progress=5000&score=90&" before trimming.
        for (String item : keys) {
            // Only the five literal keys are present, so no key is ever empty and this skip does
            // not trigger.
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            sources.append(item).append("=").append(params.get(item)).append("&");
        }
        // The substring drops the trailing "&" before the fixed salt is appended; it relies on at
        // least one pair having been written.
        String encrypt = sources.substring(0, sources.length() - 1) + "SIGN_SALT_PLACEHOLDER";
        // Keeps the 16 characters at indexes 8 through 23 of the hash string.
        encrypt = HashUtils.hash(encrypt).substring(8, 24);
        // std_rid and encrypt are added after signing, so they are not part of the signed string.
        RequestBuilder builder = HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_REPORT)
                .url("https://service.example/platform/karaoke/chorus/sing/report").params(params)
                .param("std_rid", roomId)
                .param("encrypt", encrypt);
        // error_info is sent only when it is non-empty, and it is also outside the signature.
        if (!TextUtils.isEmpty(errorInfo)) {
            builder.param("error_info", errorInfo);
        }
        builder.request(responseCallback);
    }

    public static void skipChorusSing(int roomId, String chorusId, String chorusSongId, long skipTime, ResponseCallback responseCallback) {
        // skipTime is sent as a long, alongside the room parameters and the chorus and song ids.
        HttpClientFactory.newClientWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_SKIP)
                .url("https://service.example/platform/karaoke/chorus/sing/skip")
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .param("chorusId", chorusId)
                .param("chorusSongId", chorusSongId)
                .param("skipTime", skipTime)
                .request(responseCallback);
    }

    public static void getChorusSingResult(String chorusId, String chorusSongId, int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // Uses newEncodeWithHandler instead of newClientWithHandler, and its parameter order puts
        // roomId third, unlike the other methods.
        HttpClientFactory.newEncodeWithHandler().post().configKey(KuqunConfigKeys.CHORUS_SING_RESULT)
                .url("https://service.example/platform/karaoke/chorus/sing/result")
                .param("chorusId", chorusId)
                .param("chorusSongId", chorusSongId)
                .params(KtvRoomUtils.buildRoomParams(roomId))
                .request(callback);
    }
}
