/*
 * Fetches upcoming expiry information for the idols of one user, shown on the home page.
 * requestUpcomingExpire packs the user id into a JSON params object and sends it through the
 * BaseHttpRequest GET path with a full address. getConfigKey supplies the request type that the
 * base class asks for.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanExpireInHomePageEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpireInHomePageRequest extends BaseHttpRequest {
    public ExpireInHomePageRequest(Context context) {
        super(context);
    }

    /**
     * 获取偶像即将过期信息
     */
    public void requestUpcomingExpire(long fromKugouId, final NetworkCallbacks.ObjectCallback<BeanFanExpireInHomePageEntity> callback) {
        // The address below is absolute, so the base URL prefix is turned off on this instance
        // before sending.
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("fromKugouId", fromKugouId);
        } catch (JSONException e) {
            // put with a fixed key and a long does not throw, so this catch only logs and the GET
            // is still sent.
            e.printStackTrace();
        }
        super.requestGet("https://gateway.example/platform_business_service/little_guard/getFromKugouIdIdolUpcomingExpire",
                params,
                callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BEAN_FAN_EXPIRE_IN_HOME_PAGE;
    }
}
