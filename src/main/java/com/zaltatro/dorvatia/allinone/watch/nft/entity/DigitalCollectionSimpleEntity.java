package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One digital collection of a user in the short list: the image shown beside the count.
 */
public class DigitalCollectionSimpleEntity implements BaseEntity {
    public String imgUrl;
}
