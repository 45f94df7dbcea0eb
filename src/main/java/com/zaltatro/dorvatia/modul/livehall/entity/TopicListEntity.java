package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;

import java.util.List;

/**
 * Topics of the live hall, each with the stars now live under it.
 */
public class TopicListEntity implements BaseEntity {
    public List<TopicListItem> list;

    public static class TopicListItem implements BaseEntity {
        public String topicName;
        /** Stars now live under the topic. */
        public int totalCount;
        public List<CategoryAnchorInfo> starList;
    }
}
