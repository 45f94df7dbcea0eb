package com.zaltatro.dorvatia.core.common.http.handler;

import android.text.TextUtils;

/**
 * Turns a value into the form a request parameter carries (OaidHelper.getOaidParam): never null,
 * without surrounding blanks; a missing value is the empty string.
 */
public class RequestParamHandler {

    private static final RequestParamHandler INSTANCE = new RequestParamHandler();

    public static RequestParamHandler getInstance() {
        return INSTANCE;
    }

    public String handle(String value) {
        return TextUtils.isEmpty(value) ? "" : value.trim();
    }
}
