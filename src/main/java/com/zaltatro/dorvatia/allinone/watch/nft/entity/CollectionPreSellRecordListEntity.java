package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the market's collections (CollectionApi.getMarketCollectionList).
 */
public class CollectionPreSellRecordListEntity implements BaseEntity {
    public List<CollectionPreSellRecordEntity> list;
}
