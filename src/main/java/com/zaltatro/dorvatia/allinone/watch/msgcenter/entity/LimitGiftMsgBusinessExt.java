package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a limited-gift auction notice: the auction and its bids (in star coins) and the
 * notice's title, text and status.
 */
public class LimitGiftMsgBusinessExt extends MsgFollowInfo implements BaseEntity {
    public String acitvityId = "";
    public String auctionId = "";
    public String productId = "";
    public String auctionName = "";
    public String bidTitle = "";
    public String contentBody = "";
    public long yourBidCoin;
    public long competitorBidCoin;
    public long status;
}
