/*
 * Reports a share event for a user and a star. pushShare posts both ids as JSON to a full address,
 * and only when a user is logged in. getConfigKey names the request type.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class PushShareRequest extends BaseHttpRequest {
    public PushShareRequest(Context context) {
        super(context);
    }

    public void pushShare(long kugouId, long starKugouId) {
        // Nothing is sent when no user is logged in, and the caller gets no signal of this because
        // the method returns void.
        if (!GlobalUser.isLogin()) {
            return;
        }
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No callback is passed, so this class reads nothing back from the response.
        super.requestPost("https://gateway.example/platform/intimacy/callback/pushShare",
                params,
                null);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.INTIMACY_PUSH_SHARE;
    }
}
