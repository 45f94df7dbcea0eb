package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One play-together (陪玩) order a user placed with the star: who ordered, for which game and
 * area, and the coins paid.
 */
public class GameOrderEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public String nickName;
    public long gameId;
    public String gameName;
    public String area;
    public int coin;
}
