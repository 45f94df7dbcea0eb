package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** Whether the ku card entrance is open to the viewer in a room, with the tip the entrance shows. */
public class KuCardUserSwitch implements BaseEntity {
    public boolean enable;
    public int roomId;
    public String tips = "";
}
