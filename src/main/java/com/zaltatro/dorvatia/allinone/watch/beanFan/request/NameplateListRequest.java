/*
 * Loads the full list of nameplates a user holds for one star. requestNameplateList puts both ids
 * and an isWeb flag into JSON params, turns off the base URL prefix because the address is
 * absolute, and POSTs them through BaseHttpRequest. The result reaches the caller through a
 * callback typed for BeanFanNameplateListEntity, and getConfigKey gives the matching request type.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanNameplateListEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class NameplateListRequest extends BaseHttpRequest {
    public NameplateListRequest(Context context) {
        super(context);
    }

    public void requestNameplateList(long kugouId, long starKugouId, final NetworkCallbacks.ObjectCallback<BeanFanNameplateListEntity> callback) {
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("starKugouId", starKugouId);
            // isWeb is always sent as false here, as WearPlateRequest and WearedPlateRequest also
            // do.
            params.put("isWeb", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("https://backend.example/platform_business_service/star_plate/getAllUserPlateList",
                params,
                callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // The base class reads this key to pick the settings for this request type.
        return HttpRequestType.STAR_PLATE_ALL_USER_PLATE_LIST;
    }
}
