/*
 * One row of the official channel's rank, with public fields. totalCoin and changeNum are Strings,
 * so HeatRankingFragment shows totalCoin as text and leaves it blank when empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class OcRankBean implements BaseEntity {
    public boolean isExclusive;
    public String nickName;
    public int starLevel;
    public String userLogo;
    public boolean isLive;
    public String changeNum;
    public String totalCoin;
    public long starRoomId;
    public long userId;
    public boolean isFollow;
    public long kugouId;
}
