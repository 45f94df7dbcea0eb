/*
 * Pairs the gift list for the grid with a rule description, both initialised non-null so a missing
 * value reads as empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class LuckyGiftListResultEntity implements BaseEntity {
    public List<LuckyGiftListEntity> list = new ArrayList<>();
    public String ruleDesc = "";
}
