package com.zaltatro.dorvatia.core.modul.mount.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** A mount of the user, as the mount pages pass it on. */
public class MountInfo implements BaseEntity {
}
