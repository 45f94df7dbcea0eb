package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The keywords the search entry rotates through as its hint; null when the server sent none.
 */
public class DefaultSearchInfo implements BaseEntity {
    private List<DefaultSearchEntity> keywordsMappings;

    public List<DefaultSearchEntity> getKeywordsMappings() {
        return keywordsMappings;
    }
}
