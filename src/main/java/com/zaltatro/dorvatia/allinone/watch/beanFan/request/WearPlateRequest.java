/*
 * Puts a nameplate on, or takes it off, for a user in one star's room. requestWearPlate packs both
 * ids, the plate type, the wear flag, the room id, an isWeb flag and the platform value into JSON.
 * It turns off the base URL prefix for the absolute address, POSTs the params and reports the
 * reply through a BaseStringCallback; getConfigKey names the request type.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class WearPlateRequest extends BaseHttpRequest {
    public WearPlateRequest(Context context) {
        super(context);
    }

    public void requestWearPlate(long kugouId, long starKugouId, int plateType, boolean wearUp, int roomId, final NetworkCallbacks.BaseStringCallback callback) {
        // The address below is absolute, so the base URL prefix must be off before requestPost
        // runs.
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("starKugouId", starKugouId);
            params.put("plateType", plateType);
            // The boolean is sent as a number: true becomes 1 and false becomes 0.
            params.put("wearUp", wearUp ? 1 : 0);
            params.put("isWeb", false);
            params.put("roomId", roomId);
            // The platform value is sent as its string form; for example, a platform of 5 goes out
            // as "5".
            params.put("std_plat", String.valueOf(AppFacade.getStdPlat()));
        } catch (JSONException e) {
            // Only logs; any params already added stay in place and the POST is still sent.
            e.printStackTrace();
        }
        super.requestPost("https://backend.example/platform_business_service/star_plate/wearUserPlate",
                params,
                callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.STAR_PLATE_WEAR_USER_PLATE;
    }
}
