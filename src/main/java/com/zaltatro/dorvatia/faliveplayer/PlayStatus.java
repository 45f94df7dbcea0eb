package com.zaltatro.dorvatia.faliveplayer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where a live player is: 0 stopped, 1 starting (address requested), 2 address resolved and the
 * stream opening, 3 stream connected, 4 playing.
 */
@IntDef({PlayStatus.STOPPED, PlayStatus.STARTING, PlayStatus.OPENING, PlayStatus.CONNECTED, PlayStatus.PLAYING})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayStatus {
    int STOPPED = 0;
    int STARTING = 1;
    int OPENING = 2;
    int CONNECTED = 3;
    int PLAYING = 4;
}
