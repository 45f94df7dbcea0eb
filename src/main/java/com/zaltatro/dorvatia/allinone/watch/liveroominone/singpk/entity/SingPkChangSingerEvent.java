package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity;

/**
 * The singer of a sing PK song changed: masterSing is true when the room's own star (the master)
 * sings now; score is the score reached before the change, the outgoing singer's.
 */
public class SingPkChangSingerEvent {
    private boolean masterSing;
    private final int score;

    public SingPkChangSingerEvent(boolean masterSing, int score) {
        this.masterSing = masterSing;
        this.score = score;
    }

    public boolean isMasterSing() {
        return masterSing;
    }
}
