package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

import org.json.JSONObject;

/**
 * A {@link BaseMpApi} written with the names getApiName and handleInvoke: the call is handed on to
 * them.
 */
public abstract class MPBaseApi extends BaseMpApi {
    public abstract String getApiName();

    public abstract void handleInvoke(JSONObject params, ApiCallback<Object> callback);

    @Override
    public String getName() {
        return getApiName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(JSONObject param, ApiCallback callback) {
        handleInvoke(param, (ApiCallback<Object>) callback);
    }
}
