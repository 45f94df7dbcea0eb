package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;

import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * The voice call entry of the main frame: opens the voice call page (the container that
 * ChatNavigator.startVoiceCall opens for one user) without a chosen user, where a match is sought.
 */
public class VoiceCallHelper {

    /** Router id of the voice call container page. */
    private static final int PAGE_VOICE_CALL = 660735784;

    public static void startVoiceCall(Context context) {
        FARouterManager.getInstance().startActivity(context, PAGE_VOICE_CALL);
    }
}
