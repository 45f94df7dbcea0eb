package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One interact effect a viewer can send from the chat input: its effect id, name and icon, its
 * price, whether it is paid (feeType 1) and whom it goes to (targetType 1: always the star).
 */
public class InteractGiftEntity implements BaseEntity {
    public int dynamicEffectId;
    public String name = "";
    public String icon = "";
    public double price;
    public int feeType;
    public int targetType;
}
