package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** Whether a room is in an official channel live; FloatingLiveBusinessCenter holds it and hands it to its OcLiveDelegate. */
public class OcLiveStatusEntity implements BaseEntity {
}
