package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the play url of a song (hash and mixSongId); the answer carries status, url, bitRate and fileSize.
 */
public class SongProtocolRequest extends BaseHttpRequest {

    public SongProtocolRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.LOAD_PLAY_SONG_INFO;
    }

    public void requestSongUrl(String hash, long mixSongId, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("hash", hash);
            params.put("mixSongId", mixSongId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(getConfigUrl(getConfigKey()), params, callback);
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
