package com.zaltatro.dorvatia.allinone.watch.kickban.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickRequestParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kicks a user out of a room (or, with the param's flag set, sends the user through to another
 * room). sceneType 0 is the live room, 1 the party room; the reply text goes to the callback.
 */
public class KickPersonProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.example/ban/operate/kickPerson";

    private final int sceneType;

    public KickPersonProtocol(Context context) {
        this(context, 0);
    }

    public KickPersonProtocol(Context context, int sceneType) {
        super(context);
        this.sceneType = sceneType;
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(KickRequestParam param, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        if (param != null) {
            try {
                params.put("roomId", param.getRoomId());
                params.put("starKugouId", param.getStarKugouId());
                params.put("kickedKugouId", param.getKickedKugouId());
                params.put("encryptKickedUserId", param.getEncryptKickedUserId());
                params.put("kickedNickName", param.getKickedNickName());
                params.put("fromId", param.getFromId());
                params.put("timeType", param.getTimeType());
                params.put("mysticStatus", param.getMysticStatus());
                params.put("reasonType", param.getReasonType());
                params.put("flag", param.isFlag() ? 1 : 0);
                params.put("sceneType", sceneType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestPost(URL, params, callback);
    }
}
