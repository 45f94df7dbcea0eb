package com.zaltatro.dorvatia.modul.auth.anchor;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;

/**
 * Handler for a user who is not yet an anchor and signs on their own (no guild). The real-person
 * auth comes first and the sign step follows it, so the handler counts as authenticated: a
 * successful auth result then leads to polling the sign progress.
 */
public class PersonalSignAuthHandler extends AuthStatusHandler {

    public PersonalSignAuthHandler(Activity activity) {
        super(activity);
    }

    /**
     * This handler consumes the status itself instead of passing it on.
     */
    @Override
    public void forwardStatus(PlayStatusEntity status) {
        handleStatus(status);
    }

    @Override
    protected void handleStatus(PlayStatusEntity status) {
        setAuthenticated(true);
        handleAuthStatus(status);
    }
}
