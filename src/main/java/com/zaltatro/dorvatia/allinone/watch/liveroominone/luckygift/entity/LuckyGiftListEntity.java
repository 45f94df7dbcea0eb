/*
 * One grid cell's gift: a numeric id plus name, image path and description, with strings
 * defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LuckyGiftListEntity implements BaseEntity {
    public long gridId;
    public String name = "";
    public String imagePath = "";
    public String desc = "";
}
