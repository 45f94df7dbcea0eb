package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event;

/**
 * The like combo (batter) started (true) or ended (false).
 */
public class BatterStateEvent {
    public final boolean running;

    public BatterStateEvent(boolean running) {
        this.running = running;
    }
}
