package com.zaltatro.dorvatia.allinone.watch.playermanager;

/**
 * Silences (state 5) or restores (state 6) the players while another page plays its own sound;
 * source names the page that asks.
 */
public class PlayerSilentEvent {
    public final int source;
    public final int state;

    public PlayerSilentEvent(int source, int state) {
        this.source = source;
        this.state = state;
    }
}
