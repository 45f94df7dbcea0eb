/*
 * Sends a GET query for one song in a room's sing list. request adds the room id, the user id and
 * the song's name and singer to the account params from buildParams, then sends them to the url
 * that getConfigUrl gives for URL_KEY. The caller's callback goes straight to requestGet, and no
 * state is kept between calls.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a song, by name and singer, in the sing list of the room.
 */
public class SingListQueryProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("SING_LIST_QUERY");

    public SingListQueryProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void request(long roomId, long userKugouId, String songName, String singerName, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("roomId", roomId);
            params.put("userKugouId", userKugouId);
            // A null name or singer leaves that key out of the query, because JSONObject.put
            // removes a name whose value is null.
            params.put("songName", songName);
            params.put("singerName", singerName);
        } catch (JSONException e) {
            // A failed put is only printed, and the query still goes out with the params put
            // before it.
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
