package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the concert multi-camera charge check: whether the picked camera needs a ticket or
 * VIP (limitType -1 when it is free, status 1 when it is refused), the texts and buttons of the
 * refusal dialogs, where to buy, and the ticket the web page is told about. A refused check may
 * name a lower definition (degradeDefinitionId) that can be used instead.
 */
public class CheckMultiChargeEntity implements BaseEntity {
    public int status;
    public int limitType;
    public int degradeDefinitionId;

    public String tips = "";
    public String btnTips = "";
    public String reviewToast = "";
    public String reviewTips = "";
    public String reviewPassBtnTips = "";
    public String reviewFailBtnTips = "";

    public String jumpUrl = "";
    public int jumpVipType;
    public int concertId;

    public String ticketPrice = "";
    public String ticketTitle = "";
    public String ticketPic = "";
    public String ticketTips = "";
    public String ticketVipPrice = "";
    public String ticketVipLink = "";
    public String ticketVipLinkFx = "";
    public int isVip;
}
