/*
 * Posts a boss-group event report as JSON to a fixed absolute address. The config key names the
 * request type for the base request class.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BossEventReporter extends BaseHttpRequest {
    public BossEventReporter(Context context) {
        super(context);
        // The full address is given in reportEvent, so the base URL must not be prepended.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BOSS_GROUP_EVENT_REPORT;
    }

    public void reportEvent(int eventType, int roomId, BaseStringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", eventType);
            jsonObject.put("roomId", roomId);
            // source is always 1. A JSONException from put is only printed, and the POST is still
            // sent with whatever fields were added.
            jsonObject.put("source", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback may be null, as TeamCallDetailShowHelper passes null.
        super.requestPost("https://api.live.example/boss_group/v1/event/report",jsonObject,callback);
    }
}
