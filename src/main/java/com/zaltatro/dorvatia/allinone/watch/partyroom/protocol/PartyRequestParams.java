/*
 * Builds, in a new JSONObject per call, the shared identity fields for party-room requests: source
 * id, user id under two keys, app id under two keys, token, platform, version code, and the
 * current time in milliseconds as _t.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyRequestParams {

    public static JSONObject buildCommonParams(){
        JSONObject p = new JSONObject();
        try {
            p.put("std_plat", AppFacade.getLiveSourceId());
            p.put("kugouId", GlobalUser.getUserId());
            p.put("pid", GlobalUser.getUserId());
            p.put("appId", AppFacade.getAppId());
            p.put("appid", AppFacade.getAppId());
            p.put("token", GlobalUser.getToken());
            p.put("platform", AppFacade.getPlatform());
            p.put("version", AppFacade.getVersionCode());
            p.put("_t", System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSONException is only printed, so fields put before it stay in the returned
            // object.
            e.printStackTrace();
        }
        return p;
    }
}
