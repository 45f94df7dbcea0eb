/*
 * Pairs a seat index with its seat info for one multi-seat setup event, both final.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;

public class MultiSeatInitEvent {
    public final int seatIndex;
    public final KuQunMultiLiveSeatInfo seatInfo;

    public MultiSeatInitEvent(int index, KuQunMultiLiveSeatInfo info) {
        this.seatIndex = index;
        this.seatInfo = info;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MultiSeatMemberInitEvent{");
        sb.append("seatIndex=").append(this.seatIndex);
        // StringBuilder.append prints a null seatInfo as null and otherwise uses the seatInfo's
        // own toString.
        sb.append(", seatInfo=").append(this.seatInfo);
        sb.append('}');
        return sb.toString();
    }
}
