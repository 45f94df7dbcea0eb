package com.zaltatro.dorvatia.allinone.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The recharge gashapon activity as it stands for the user: isTarget 1 when the user takes part
 * (the recharge page then shows its tip), and the page the tip opens.
 */
public class GashaponMachine implements BaseEntity {
    public int isTarget;
    public String mainUrl;
}
