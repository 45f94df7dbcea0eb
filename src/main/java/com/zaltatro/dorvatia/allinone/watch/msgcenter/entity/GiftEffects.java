package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One item of the gift effects reply of a private chat: the effect of a received gift, as the
 * gift JSON that the chat's gift player plays.
 */
public class GiftEffects implements BaseEntity {
    public String effects = "";
}
