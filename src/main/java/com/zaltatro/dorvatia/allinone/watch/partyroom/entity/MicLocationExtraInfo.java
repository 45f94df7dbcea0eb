package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Extra data of a mic-seat user as another user sees it: the relationships between the two,
 * which the gift target bar shows as a tip. relationList is null when the reply has none.
 */
public class MicLocationExtraInfo implements BaseEntity {

    public List<RelationshipEntity> relationList;
}
