package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Greeting-gift state for a square user: buttonType 1 shows the gift picker, 2 means a free gift
 * can be sent at once; freeGiftNum free gifts are left, giftType 1 is the free greeting gift.
 */
public class ImSquareChatGiftEntity implements BaseEntity {

    public int buttonType;

    public int freeGiftNum;

    public int giftType;
}
