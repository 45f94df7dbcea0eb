package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values the room socket requests send.
 */
public class SocketConstants {
    /** The viewer watches in portrait. */
    public static final int SCREEN_PORTRAIT = 0;
    /** The viewer watches in landscape. */
    public static final int SCREEN_LANDSCAPE = 1;

    private SocketConstants() {
    }

    /** Screen orientation sent with the enter-room and screen-mode requests. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SCREEN_PORTRAIT, SCREEN_LANDSCAPE})
    public @interface Screen {
    }
}
