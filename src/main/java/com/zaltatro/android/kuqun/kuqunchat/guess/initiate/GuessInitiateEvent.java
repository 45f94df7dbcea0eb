package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the guess initiate views what happened to the room's guess game; type is the sender's code
 * (1: an application was sent, 2: the host's game started elsewhere and the local preparation was
 * reset, 3: the own game was started).
 */
public class GuessInitiateEvent implements BaseMarker {

    public final int type;

    public GuessInitiateEvent(int type) {
        this.type = type;
    }
}
