package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One collection of the market list; entries with a type above 5 are dropped by CollectionApi.
 */
public class CollectionPreSellRecordEntity implements BaseEntity {
    public int type;
}
