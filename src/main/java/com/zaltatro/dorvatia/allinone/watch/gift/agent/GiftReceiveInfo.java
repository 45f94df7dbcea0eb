package com.zaltatro.dorvatia.allinone.watch.gift.agent;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * One receiver of a gift sent to several users at once: the receiver (kid kugou id, uid user id),
 * the count the receiver got, and the name and picture shown for the receiver.
 */
public class GiftReceiveInfo implements BaseEntity {
    public long kid;
    public long uid;
    public int num;
    public String receivername = "";
    public String receiverUserLogo = "";

    /**
     * A copy of gift addressed to this receiver.
     */
    public GiftDO buildGiftDO(GiftDO gift) {
        GiftDO data = (GiftDO) gift.clone();
        data.toId = uid;
        data.receiveKgid = kid;
        data.num = num;
        data.receivername = receivername;
        data.receiverUserLogo = receiverUserLogo;
        return data;
    }
}
