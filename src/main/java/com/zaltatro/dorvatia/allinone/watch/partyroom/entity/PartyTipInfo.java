package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A tip line with the page it opens.
 */
public class PartyTipInfo implements BaseEntity {
    public String tip = "";
    public String tipUrl = "";
}
