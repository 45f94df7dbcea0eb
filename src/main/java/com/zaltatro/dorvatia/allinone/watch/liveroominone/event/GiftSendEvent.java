/*
 * Describes a gift send: target, count, repeat times, a silent flag and a type. Every constructor
 * chains down to the five-argument one, which is the only place fields are assigned; a missing
 * times value becomes 0 and a missing type becomes -1.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;

public class GiftSendEvent {

    public int type = -1;
    public GiftTarget target;
    public int count;
    public int times;
    public boolean silent;
    public boolean flag;

    public GiftSendEvent(GiftTarget target, int count) {
        this(target, false, count);
    }

    /**
     * Target is null and silent false here; only this constructor and the full one can set a type
     * other than -1.
     */
    public GiftSendEvent(int count, int type) {
        this(null, false, count, 0, type);
    }

    public GiftSendEvent(GiftTarget target, boolean silent, int count) {
        this(target, silent, count, 0);
    }

    public GiftSendEvent(GiftTarget target, boolean flag, int count, int times) {
        this(target, flag, count, times, -1);
    }

    public GiftSendEvent(GiftTarget target, boolean silent, int count, int times, int type) {
        this.silent = silent;
        this.target = target;
        this.count = count;
        this.times = times;
        this.type = type;
    }
}
