package com.zaltatro.dorvatia.modul.mobilelive.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the mic invitation request; the invitation was sent when it arrives, the callers read
 * no field of it.
 */
public class SendInviteEntity implements BaseEntity {
}
