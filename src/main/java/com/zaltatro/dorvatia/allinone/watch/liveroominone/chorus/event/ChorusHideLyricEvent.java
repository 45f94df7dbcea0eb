/*
 * Event carrying a single on/off flag, enabled, for the chorus lyric.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

public class ChorusHideLyricEvent {
    public boolean enabled;
}
