package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;

/**
 * Keeps the context the requests are made with, the business token the form was opened with and
 * the tips a strategy has for the form.
 */
public abstract class BaseAuthStrategy implements AuthStrategy {

    protected Context context;
    protected String token = "";
    protected String authTips = "";

    public BaseAuthStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void setBusinessToken(String token) {
        this.token = token;
    }

    @Override
    public String getAuthTips() {
        return authTips;
    }
}
