package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Result of the shop's common config (CollectionApi.getCommonConfigInfo); CollectionApi only declares it as the callback's type and no code reads its fields.
 */
public class CollectionConfigInfo implements BaseEntity {
}
