package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

import org.json.JSONObject;

/**
 * An API that a mini program can call by name: it gets the call's parameters and answers
 * through the callback.
 */
public abstract class BaseMpApi {
    public abstract String getName();

    public abstract void invoke(JSONObject param, ApiCallback callback);
}
