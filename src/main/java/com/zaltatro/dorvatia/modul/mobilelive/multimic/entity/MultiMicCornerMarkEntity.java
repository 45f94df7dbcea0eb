package com.zaltatro.dorvatia.modul.mobilelive.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The corner mark shown on the multi-mic entries (team PK, free connect); empty shows none.
 */
public class MultiMicCornerMarkEntity implements BaseEntity {

    public String cornermark;
}
