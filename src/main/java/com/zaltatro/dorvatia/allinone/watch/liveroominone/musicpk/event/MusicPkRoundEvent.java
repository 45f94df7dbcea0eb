package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a music PK round starts running or goes idle: the round state (PkRoundDelegate's
 * STATE_ values) and the id of the round.
 */
public class MusicPkRoundEvent implements BaseMarker {
    public final int state;
    public final String roundId;

    public MusicPkRoundEvent(int state, String roundId) {
        this.state = state;
        this.roundId = roundId;
    }
}
