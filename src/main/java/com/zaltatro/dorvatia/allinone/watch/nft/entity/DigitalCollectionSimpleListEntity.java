package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The short list of a user's digital collections on the profile and the user card: the server's
 * count text (for example "3件") and the collections, the first of which gives the image.
 */
public class DigitalCollectionSimpleListEntity implements BaseEntity {
    public String countText;
    public List<DigitalCollectionSimpleEntity> list;

    public String getCountText() {
        return countText;
    }
}
