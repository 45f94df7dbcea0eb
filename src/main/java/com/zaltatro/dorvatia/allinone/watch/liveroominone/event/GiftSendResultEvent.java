/*
 * Reports the outcome of a gift send. The constructor fills target, gift, time, the guard and chat
 * source flags, and count. isLast, hasCombo and content keep their defaults of false, false and
 * null until they are set directly on the public fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GiftSendResultEvent implements BaseMarker {

    public boolean isLast;
    public boolean hasCombo;
    public FastGiftInfo gift;
    public int count;
    public long time;
    public boolean fromGuard;
    public boolean fromChat;
    public GiftTarget target;
    public String content;

    public GiftSendResultEvent(GiftTarget target, FastGiftInfo gift, long time, boolean fromGuard, boolean fromChat, int count) {
        this.target = target;
        this.gift = gift;
        this.time = time;
        this.fromGuard = fromGuard;
        this.fromChat = fromChat;
        this.count = count;
    }
}
