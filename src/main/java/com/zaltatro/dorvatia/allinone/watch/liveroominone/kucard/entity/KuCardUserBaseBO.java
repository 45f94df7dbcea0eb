package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** The room part of a viewer's ku card request: room, star, and whether the viewer follows the star (1 yes, 2 no). */
public class KuCardUserBaseBO implements BaseEntity {
    public int roomId;
    public int followStar;
    public long starKugouId;
    public String starNickName = "";
}
