package com.zaltatro.dorvatia.modul.auth.anchor;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;

/**
 * Handler for a user who already has an anchor identity: only the real-person auth is checked, no
 * sign step follows it, so a successful auth result ends the step at once.
 */
public class IdentityAuthHandler extends AuthStatusHandler {

    public IdentityAuthHandler(Activity activity) {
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
        setAuthenticated(false);
        handleAuthStatus(status);
    }
}
