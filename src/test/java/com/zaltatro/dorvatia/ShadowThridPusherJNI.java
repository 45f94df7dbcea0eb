package com.zaltatro.dorvatia;

import com.zaltatro.common.player.fxplayer.pusher.ThridPusherJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native mixer behind ThridPusherJNI (the maker's library does not ship): when a
 * mix starts it reports the pusher's prepared event (event message 1, what 2, as the fxplayer
 * pushers number it) through the object's own MsgCallback, which ThridPusher hands to its listener
 * on the main thread. Its other native calls do nothing: nothing is mixed, encoded or sent, so no
 * push success is reported.
 */
@Implements(value = ThridPusherJNI.class, isInAndroidSdk = false)
public class ShadowThridPusherJNI {

    /** Message kind of an event, and the event of a started mix. */
    static final int MSG_EVENT = 1;
    static final int EVENT_PREPARED = 2;

    @RealObject
    private ThridPusherJNI realObject;

    @Implementation
    protected void JNI_startMixAudio(Object config) {
        ReflectionHelpers.callInstanceMethod(realObject, "MsgCallback",
                ClassParameter.from(int.class, MSG_EVENT), ClassParameter.from(int.class, EVENT_PREPARED),
                ClassParameter.from(int.class, 0), ClassParameter.from(byte[].class, null));
    }
}
