package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One digital collection of a user: its product, issuer, owner, chain id and content. type 2 and 4
 * are the kinds shown with issuer and collection id; contentType 2, 3 and 4 pick the content shown.
 */
public class DigitalCollectionDetailEntity implements BaseEntity {
    public int type;
    public int contentType;
    public String imgUrl;
    public String productName;
    public String starNickName;
    public String userNickName;
    public int publishCount;
    public String nftId;
    public String nftIndexLocal;

    /** The collection id shown on cards: nftId, or "" when it is not set. */
    public String getNFTCodeString() {
        return TextUtils.isEmpty(nftId) ? "" : nftId;
    }
}
