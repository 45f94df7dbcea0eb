package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The paying-user data of a message's sender, read from the message's ext "paymentUserVoObject":
 * the welcome bar id its enter-room notice uses (1 marks a bean fan).
 */
public class PaymentUserVo implements BaseEntity {
    public int welcomeMsgBarId;
}
