/*
 * Plain mutable holder for link-SDK token data that implements BaseEntity; all fields are public,
 * and only accessKey starts non-default, as an empty string rather than null.
 */
package com.zaltatro.android.kuqun.player.fxlinksdk.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Description：连麦Token数据
 */

public class LinkSDKTokenEntity implements BaseEntity {
    public long channelId;
    public String accessKey = "";
    public int businessId;
    public int appId;
    public long kugouId;
    public long expireTime;
    public long issuedTime;

    public LinkSDKTokenEntity() {

    }
}
