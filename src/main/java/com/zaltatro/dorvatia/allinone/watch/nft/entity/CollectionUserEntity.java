package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user whose digital collection is shown: kugou id and nickname.
 */
public class CollectionUserEntity implements BaseEntity {
    public long kugouId;
    public String nickName;

    public CollectionUserEntity(long kugouId, String nickName) {
        this.kugouId = kugouId;
        this.nickName = nickName;
    }
}
