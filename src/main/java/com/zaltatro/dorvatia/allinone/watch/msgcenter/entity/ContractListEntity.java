package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the follow, fans or friend list of the contacts tab.
 */
public class ContractListEntity implements BaseEntity {
    public List<ContractEntity> ffList;
}
