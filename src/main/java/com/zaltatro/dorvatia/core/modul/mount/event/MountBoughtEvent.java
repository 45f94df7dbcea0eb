package com.zaltatro.dorvatia.core.modul.mount.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/** A mount was bought: the pages that show the user's mounts load them again. */
public class MountBoughtEvent implements BaseEvent {
}
