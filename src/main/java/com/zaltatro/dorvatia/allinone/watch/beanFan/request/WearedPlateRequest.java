/*
 * Asks which nameplate a user currently wears for one star. requestWearedPlate sends both ids and
 * an isWeb flag of false as JSON in a POST to an absolute address, with the base URL prefix turned
 * off. It hands the result to a callback typed for MyBeanFanNameplateEntity from the liveroom
 * package, and getConfigKey names the request type.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WearedPlateRequest extends BaseHttpRequest {
    public WearedPlateRequest(Context context) {
        super(context);
    }

    public void requestWearedPlate(long kugouId, long starKugouId, final NetworkCallbacks.ObjectCallback<MyBeanFanNameplateEntity> callback) {
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("starKugouId", starKugouId);
            params.put("isWeb", false);
        } catch (JSONException e) {
            // Putting longs and a boolean under fixed keys does not throw, so this catch only logs
            // and the POST still goes out.
            e.printStackTrace();
        }
        super.requestPost("https://backend.example/platform_business_service/star_plate/getWearedUserPlate",
                params,
                callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.STAR_PLATE_WEARED_USER_PLATE;
    }
}
