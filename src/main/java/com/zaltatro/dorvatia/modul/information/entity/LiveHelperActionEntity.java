package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A message of the live assistant (小助手): the tip it shows and what tapping it does. requestType
 * 2 opens the assistant dialog, 4 the page at requestUrl, 5 the profile of requestUserId;
 * businessType tells the business the tip belongs to. mFromSocket marks tips pushed by the room
 * socket (counted apart in the statistics).
 */
public class LiveHelperActionEntity implements BaseEntity {
    public String tips;
    public int requestType;
    public int businessType;
    public String requestUrl;
    public long requestUserId;
    public boolean mFromSocket;

    public LiveHelperActionEntity(int requestType, String tips) {
        this.requestType = requestType;
        this.tips = tips;
    }

    public LiveHelperActionEntity(String tips, int requestType, int businessType, String requestUrl, long requestUserId) {
        this.tips = tips;
        this.requestType = requestType;
        this.businessType = businessType;
        this.requestUrl = requestUrl;
        this.requestUserId = requestUserId;
    }
}
