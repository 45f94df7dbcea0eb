package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

import org.json.JSONObject;

/**
 * A {@link BaseMpApi} written with the names getApiName and invokeWithParams: the call is handed on to
 * them.
 */
public abstract class BaseMPApi extends BaseMpApi {
    public abstract String getApiName();

    public abstract void invokeWithParams(JSONObject params, ApiCallback<Object> callback);

    @Override
    public String getName() {
        return getApiName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(JSONObject param, ApiCallback callback) {
        invokeWithParams(param, (ApiCallback<Object>) callback);
    }
}
