/*
 * Per-command queue quota built with chained setters: maxPending limits how many messages of these
 * codes may wait, and keepLatest holds back the newest refused one.
 */
package com.zaltatro.android.kuqun.socket.socket.queue;

public class CmdRule {
    public int[] cmds;
    public long maxPending;
    public boolean keepLatest;

    public CmdRule(int... cmds) {
        this.cmds = cmds;
    }

    public CmdRule setMaxPending(long maxPending) {
        this.maxPending = maxPending;
        return this;
    }

    public CmdRule setKeepLatest(boolean keepLatest) {
        this.keepLatest = keepLatest;
        return this;
    }
}
