package com.zaltatro.dorvatia.allinone.watch.stardiamond.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One privilege or gift of the star diamond popup: its name and the image url shown for it.
 */
public class PrivilegeGiftEntity implements BaseEntity {
    public String name = "";
    public String url = "";
}
