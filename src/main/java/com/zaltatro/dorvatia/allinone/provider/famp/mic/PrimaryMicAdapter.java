package com.zaltatro.dorvatia.allinone.provider.famp.mic;

import android.app.Activity;

/**
 * The mini program's mic as the primary speaker: joins the mic channel in the anchor's role, so
 * the others hear it as the room's main voice.
 */
public class PrimaryMicAdapter extends DefaultMicAdapter {

    private static final int ROLE_PRIMARY = 1;

    public PrimaryMicAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int getRole() {
        return ROLE_PRIMARY;
    }
}
