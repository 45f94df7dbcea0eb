package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The question-mark tips of a multi-mic PK celebration: the text the popup shows, and (set by the
 * panel, not the server) the PK it was queried for.
 */
public class MultiMicCeleAboutEntity implements BaseEntity {
    public String tips;
    public String localPkId;
}
