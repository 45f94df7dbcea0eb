/*
 * Holds two integer switches that each read as on only when exactly 1, so any other number reads
 * as off; a default instance has the ticket check on and the packet-type check off.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class TlsConfigEntity implements BaseEntity {
    public int volumeControl = 0;
    public int showVote = 1;

    public boolean canShowTicket() {
        return showVote == 1;
    }

    public boolean isNewVideoPacketType() {
        return volumeControl == 1;
    }

    public static TlsConfigEntity getDefaultConfig() {
        return new TlsConfigEntity();
    }
}
