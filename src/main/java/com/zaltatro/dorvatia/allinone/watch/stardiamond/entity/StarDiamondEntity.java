package com.zaltatro.dorvatia.allinone.watch.stardiamond.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

/**
 * The star diamond (star VIP) state of a user for the popup: VIP type and level, experience, the
 * king name shown beside the title, and the privileges and gifts of the level. A list the answer
 * leaves out stays null.
 */
public class StarDiamondEntity implements BaseEntity {
    public long kugouId;
    public int starvipType;
    public int starvipLevel;
    public long totalExperience;
    public String kingName;
    public ArrayList<PrivilegeGiftEntity> privilegeDatas;
    public ArrayList<PrivilegeGiftEntity> giftDatas;
}
