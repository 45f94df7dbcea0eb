package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user whose digital collection is to be opened: id and nickname.
 */
public class NftUserInfo implements BaseEntity {
    public final long kugouId;
    public final String nickName;

    public NftUserInfo(long kugouId, String nickName) {
        this.kugouId = kugouId;
        this.nickName = nickName;
    }
}
