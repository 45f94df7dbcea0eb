/*
 * For the call "pGetExternalFeatureProvider", returns through the callback the fully qualified
 * class name of MPExternalFeatureProviderImpl. Requests flagged as coming from JavaScript are
 * refused instead.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.external.MPExternalFeatureProviderImpl;

import org.json.JSONObject;

public class ExternalFeatureProviderApi extends BaseMpApi {

    @Override
    public String getName() {
        return "pGetExternalFeatureProvider";
    }

    @Override
    public void invoke(JSONObject param, ApiCallback callback) {

        // A null param skips the JavaScript check and still yields the class name. Only an
        // explicit call_from_js of true is refused, with code 100003.
        if (param != null) {
            // jsCall 出来的事件不处理
            boolean callFromJs = param.optBoolean("call_from_js");
            if (callFromJs) {
                if (callback != null) {
                    callback.onError(100003, "不支持调用此Api");
                }
                return;
            }
        }

        if (callback != null) {
            callback.onResult(MPExternalFeatureProviderImpl.class.getName());
        }
    }
}
