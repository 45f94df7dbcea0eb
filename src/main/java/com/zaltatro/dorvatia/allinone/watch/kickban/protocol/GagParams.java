/*
 * Builds the JSON body shared by the gag and cancel-gag requests. GagProtocol passes its own scene
 * type, and CancelGagProtocol always passes 0.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.protocol;

import com.zaltatro.dorvatia.allinone.watch.kickban.param.GagRequestParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body the gag and cancel-gag requests send: the room, the star, who gags and who is gagged.
 */
final class GagParams {

    private GagParams() {
    }

    static JSONObject toJson(GagRequestParam param, int sceneType) {
        JSONObject params = new JSONObject();
        // A null param gives an empty object, which the caller still posts.
        if (param == null) {
            return params;
        }
        try {
            params.put("roomId", param.getRoomId());
            params.put("starId", param.getStarId());
            params.put("fromId", param.getFromId());
            params.put("toId", param.getBanedId());
            params.put("encryptToId", param.getEncryptBanedId());
            params.put("mysticStatus", param.getMysticStatus());
            params.put("sceneType", sceneType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
