package com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the user's talent headline history: the rounds won, newest first.
 */
public class TalentHeadlineHistory implements BaseEntity {
    public List<TalentHeadlineStatus> list;
}
