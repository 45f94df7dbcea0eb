package com.zaltatro.common.intent;

import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastUtil;

/**
 * Hands player commands and state changes to the parts of the app that listen for them.
 */
public class IntentDispatcher {

    public static void dispatch(Intent intent) {
        BroadcastUtil.sendBroadcast(intent);
    }
}
