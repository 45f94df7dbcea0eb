/*
 * Groups a position, a paused flag and a muted flag, all public.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class PlayStateInfo {
    public long position;
    public boolean paused;
    public boolean muted;
}
