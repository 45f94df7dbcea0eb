/*
 * Holds the four values in public, non-final fields set by the constructor; nothing checks them,
 * so companion values other than 0 and 1 and null strings pass through unchanged.
 */
package com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity;

/**
 * 小程序取到的分享/邀请数据（get_share_data、get_invite_data）：邀请 id、附加信息与邀请数据，
 * companion 为 0 是分享数据，1 是邀请数据。
 */
public class MPInviteShareData {
    public String inviteId;
    public String inviteExtra;
    public String inviteData;
    public int companion;

    public MPInviteShareData(String inviteId, String inviteExtra, String inviteData, int companion) {
        this.inviteId = inviteId;
        this.inviteExtra = inviteExtra;
        this.inviteData = inviteData;
        this.companion = companion;
    }
}
