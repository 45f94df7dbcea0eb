package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Socket message 304721 of the party room: the relation of two users was upgraded (content).
 */
public class PrRelationUpgradeMsg extends MobileSocketEntity {
    public PrRelationUpgradeEntity content;

    public PrRelationUpgradeEntity getContent() {
        return content;
    }
}
