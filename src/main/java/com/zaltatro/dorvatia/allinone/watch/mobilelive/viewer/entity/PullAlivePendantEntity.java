/*
 * Holds a coupon id, an expiry time and three display texts; the texts start empty and the numbers
 * start at zero.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PullAlivePendantEntity implements BaseEntity {

    public String content = "";
    public long couponId;
    public String thresholdText = "";
    public String deadLineText = "";
    public long expireTime;

}
