package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Banner shown on the search page. redirectType says what value holds: 1 a room id; the other
 * types are links the banner opens.
 */
public class SearchBannerEntity implements BaseEntity {
    public String img;
    public String title;
    public String detail;
    public int redirectType;
    public String value;
}
