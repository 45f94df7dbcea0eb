package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;

import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker;

/**
 * Starts the host app's own live broadcast; the kuqun pre-live page uses it in the Dorvatia app
 * instead of entering a kuqun room.
 */
public interface LiveStarter {
    void startLive(Activity activity, AdapterMarker marker);
}
