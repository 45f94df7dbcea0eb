package com.zaltatro.dorvatia.allinone.watch.gift.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * Several gifts sent in one go (to several targets, or several gifts to one target): the gifts
 * and what the batch shares, its id, type, origin and combo counts.
 */
public class GiftAgentRequest {

    public String batchId = "";
    public int batchType;
    public String extra = "";
    /** Where the send came from; 1 the gift panel, 8 the party room bottom tab. */
    public int sendFrom;
    public boolean fromPanel;
    public int comboCount;
    public int comboSum;
    public int screenHeight;
    public int contentHeight;

    public final List<GiftDto> giftList = new ArrayList<>();

    public void add(GiftDto dto) {
        if (dto != null) {
            giftList.add(dto);
        }
    }

    public void addGift(GiftDto dto) {
        add(dto);
    }

    @Override
    public String toString() {
        return "GiftAgentRequest{batchId=" + batchId + ", batchType=" + batchType + ", sendFrom=" + sendFrom
                + ", gifts=" + giftList.size() + "}";
    }
}
