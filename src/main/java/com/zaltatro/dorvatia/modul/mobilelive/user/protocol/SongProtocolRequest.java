/*
 * Asks for a song's play info in two ways, both against the LOAD_PLAY_SONG_INFO key.
 * requestSongUrl sends the hash and mixSongId and hands the caller's callback straight to
 * requestGet. requestSongSource sends the hash with the song's name, pay type, star id, audit
 * status and source, then wraps the answer in a callback of its own. That callback parses the
 * answer into a SongSourceEntity, or passes a failure on. Both methods start from the account
 * params of buildParams and keep no state between calls.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.modul.me.entity.SongSourceEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the play url of a song (hash and mixSongId, or the song source of a star's song); the
 * answer carries status, url, bitRate and fileSize.
 */
public class SongProtocolRequest extends BaseHttpRequest {

    public SongProtocolRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // Both requests of this class use this one key, so they reach the same url and differ only
        // in their params.
        return HttpRequestType.LOAD_PLAY_SONG_INFO;
    }

    public void requestSongUrl(String hash, long mixSongId, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("hash", hash);
            // A failed put leaves mixSongId out; the request is still sent with what was put
            // before it.
            params.put("mixSongId", mixSongId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(getConfigUrl(getConfigKey()), params, callback);
    }

    /**
     * The play source of a star's song: the same request as requestSongUrl, with the song's pay
     * and audit state; the answer goes to the callback as a SongSourceEntity.
     */
    public void requestSongSource(final String hash, String songName, int newPayType, long starKugouId, int auditStatus,
                                  int source, final ObjectCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("hash", hash);
            params.put("songName", songName);
            params.put("newPayType", newPayType);
            params.put("starKugouId", starKugouId);
            params.put("auditStatus", auditStatus);
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even when callback is null; the wrapper then drops every outcome.
        requestGet(getConfigUrl(getConfigKey()), params, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (callback == null) {
                    return;
                }
                SongSourceEntity entity = new SongSourceEntity();
                // songHash comes from the argument, not from the answer, so the entity always
                // names the song that was asked for.
                entity.songHash = hash;
                try {
                    JSONObject json = new JSONObject(s);
                    // playUrl is the answer's url only when status is exactly 1. For example,
                    // {"status":0,"url":"a"} gives "", and a missing status reads as 0 and also
                    // gives "".
                    entity.playUrl = json.optInt("status") == 1 ? json.optString("url") : "";
                    // optLong and optInt give 0 for a missing or non-numeric key, so these fields
                    // read 0 instead of failing the parse.
                    entity.fileSize = json.optLong("fileSize");
                    entity.bitRate = json.optInt("bitRate");
                    entity.timeLength = json.optInt("timeLength");
                    entity.quality = json.optInt("quality");
                } catch (JSONException e) {
                    // Only an answer that does not parse as a JSON object lands here. The caller
                    // gets onFail with code 200001 and a null message, and the return skips
                    // onSuccess.
                    callback.onFail(200001, null);
                    return;
                }
                callback.onSuccess(entity);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (callback != null) {
                    // The code and message of the failure reach the caller unchanged.
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /** The account's appid, kugouId and token, which every request of this class carries. */
    private JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
