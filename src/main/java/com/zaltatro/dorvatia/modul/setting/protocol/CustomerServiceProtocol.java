/*
 * Queries customer service information for one user id with a GET request built from a JSON
 * object, and delivers the outcome to a ResponseCallback.
 */
package com.zaltatro.dorvatia.modul.setting.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服协议类
 */
public class CustomerServiceProtocol extends BaseHttpRequest {

    public CustomerServiceProtocol(Context context) {
        super(context);
    }

    public void queryCustomerService(long kugouId, ResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // If adding the id fails, the error is printed and the GET still goes out with an empty
        // parameter object.
        try {
            jsonObject.put("kugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestGet("https://support.service.example/ccs/customerService/query.jsonp", jsonObject, callback);
    }

    /**
     * Returns the ApiUrls key for this query to the base class.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.CUSTOMER_SERVICE_QUERY;
    }
}
