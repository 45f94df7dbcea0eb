package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;

/**
 * Socket push of a chorus state change (cmd 300341 to 300343); content is the chorus as it now
 * stands.
 */
public class ChorusStatusMsg implements BaseEntity {
    public ChorusInfoEntity content;
}
