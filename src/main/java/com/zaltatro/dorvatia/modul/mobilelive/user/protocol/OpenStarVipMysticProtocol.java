/*
 * Requests the "StarVipMystic" data for a given user id. getStarVipMystic sends the target id, the
 * signed-in user's token, the app id and a timestamp to the inherited request method, along with
 * the caller's callback. The URL comes from ConfigManager, with a fixed address used when none is
 * configured.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxHttpRequest.HttpCallback;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenStarVipMysticProtocol extends FxHttpRequest {

    public OpenStarVipMysticProtocol(Context context) {
        super(context);

    }

    public void getStarVipMystic(long toKugouId, HttpCallback callback) {
        final JSONObject params = new JSONObject();
        try {
            // The target user's id goes in "kugouId", while the token below belongs to the
            // logged-in user.
            params.put("kugouId", toKugouId);
            params.put("token", GlobalUser.getToken());
            params.put("appId", DorvatiaRouter.getAppId());
            params.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A configured URL always wins. If the config value is null or empty, TextUtils.isEmpty
        // sends the request to the fixed address instead.
        final String url = ConfigManager.getInstance().getValue(ApiUrls.OPEN_STAR_VIP_MYSTIC);
        super.request(TextUtils.isEmpty(url) ? "https://api.service.example/platform/user/openStarvipMystic" : url, params, callback);
    }
}
