package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Banner shown on the search page. redirectType says what value holds: 1 a room id; the other
 * types are links the banner opens.
 */
public class SearchBannerEntity implements BaseEntity {
    /** 0 when there is no banner. */
    public int id;
    public String img;
    public String title;
    public String detail;
    public int redirectType;
    public String value;
    /** For a collection banner (type 5): the collection's classify id; value then holds its ar id. */
    public int collectionCid;
    /** How the classify page opened by a type 4 or 5 banner was entered. */
    public int collectionEntranceType;
}
