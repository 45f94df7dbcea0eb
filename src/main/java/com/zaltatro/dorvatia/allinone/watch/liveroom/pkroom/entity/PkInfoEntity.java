package com.zaltatro.dorvatia.allinone.watch.liveroom.pkroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The PK of the current room. Only declared: CurrentLiveRoom holds one and hands it out; no code
 * here fills or reads its fields.
 */
public class PkInfoEntity implements BaseEntity {
}
