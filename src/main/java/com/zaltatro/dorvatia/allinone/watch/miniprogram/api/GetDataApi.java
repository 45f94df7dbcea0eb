/*
 * For "pGetData", returns the external data that ExternalDataHelper looks up from the app id and a
 * requested data type. A request from JavaScript is refused with code 100003. An empty
 * get_data_type ends the call without any callback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.external.ExternalDataHelper;

import org.json.JSONObject;

public class GetDataApi extends BaseMpApi {

    @Override
    public String getName() {
        return "pGetData";
    }

    @Override
    public void invoke(JSONObject param, ApiCallback callback) {
        if (param == null) {
            return;
        }

        // jsCall 出来的事件不处理
        boolean callFromJs = param.optBoolean("call_from_js");
        // The app id falls back to an empty string and is not required. The helper receives it as
        // it is.
        String appId = param.optString("api_app_id", "");
        if (callFromJs) {
            if (callback != null) {
                callback.onError(100003, "不支持调用此Api");
            }
            return;
        }

        String getDataType = param.optString("get_data_type");
        if (TextUtils.isEmpty(getDataType)) {
            return;
        }

        if (callback != null) {
            callback.onResult(ExternalDataHelper.getExternalData(appId, getDataType));
        }
    }
}
