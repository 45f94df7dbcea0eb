package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of a user's digital collections (CollectionApi.getUserCollectionList).
 */
public class DigitalCollectionDetailListEntity implements BaseEntity {
    public List<DigitalCollectionDetailEntity> list;
}
