package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

/**
 * The invite answer: status 1 is success, then entity holds the invited anchor.
 */
public class KuqunInviteAnchorResult {
    public int status;
    public int errcode;
    public String error;
    public KuqunInviteAnchorEntity entity;
}
