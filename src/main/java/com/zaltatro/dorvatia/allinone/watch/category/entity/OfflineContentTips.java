package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * What an offline star's row in the follow list shows instead of the live state: the tip text,
 * and where a tap leads (jumpTypes; the first one counts).
 */
public class OfflineContentTips implements BaseEntity {
    public String tips;
    public List<Integer> jumpTypes;
}
