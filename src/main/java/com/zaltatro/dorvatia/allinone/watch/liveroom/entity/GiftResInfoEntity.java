package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One gift's resource entry from the gift resource list: the gift id and its extra effect
 * resource (adtEffect; entries without one are not kept by the cache).
 */
public class GiftResInfoEntity implements BaseEntity {
    public int id;
    public String adtEffect = "";
}
