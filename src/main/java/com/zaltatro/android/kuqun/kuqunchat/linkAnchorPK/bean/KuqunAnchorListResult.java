package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

/**
 * The rival search answer: status 1 is success, then entity holds the page.
 */
public class KuqunAnchorListResult {
    public int status;
    public int errcode;
    public String error;
    public KuqunAnchorListEntity entity;
}
