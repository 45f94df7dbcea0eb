package com.zaltatro.dorvatia.shortvideo.player.core.config;

import android.app.Activity;
import android.os.Bundle;

/**
 * What a PlayerController is built with: the page activity that hosts the player and the page's
 * extras (the activity's intent extras when none are given).
 */
public class PlayerConfig {
    private final Activity host;
    private final Bundle extras;

    public PlayerConfig(Activity host, Bundle extras) {
        this.host = host;
        if (extras == null && host != null && host.getIntent() != null && host.getIntent().getExtras() != null) {
            extras = host.getIntent().getExtras();
        }
        this.extras = extras != null ? extras : new Bundle();
    }

    public Activity getHost() {
        return host;
    }

    public Bundle getExtras() {
        return extras;
    }
}
