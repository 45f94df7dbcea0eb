package com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of one batch send (several gifts sent at once) with the batch's id, type, origin and
 * room; isBatch is set once more than one gift was added.
 */
public class GiftBatchInfo implements BaseEntity {
    public String batchId = "";
    public int batchType;
    public String extra = "";
    public int sendFrom;
    public long roomId;
    public boolean isBatch;
    public final List<GiftDO> gifts = new ArrayList<>();

    public void addGift(GiftDO giftDO) {
        if (giftDO == null) {
            return;
        }
        gifts.add(giftDO);
        isBatch = gifts.size() > 1;
    }
}
