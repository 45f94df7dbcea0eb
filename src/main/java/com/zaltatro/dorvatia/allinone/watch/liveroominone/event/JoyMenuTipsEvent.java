package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Shows a joy menu tip: its text, the count it shows and for how many seconds.
 */
public class JoyMenuTipsEvent {
    public final String tips;
    public final int total;
    public final int showTime;

    public JoyMenuTipsEvent(String tips, int total, int showTime) {
        this.tips = tips;
        this.total = total;
        this.showTime = showTime;
    }
}
