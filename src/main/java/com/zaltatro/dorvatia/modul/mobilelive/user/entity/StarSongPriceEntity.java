/*
 * Plain data of a song price: current price, level type and top price.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarSongPriceEntity implements BaseEntity {
    public int currentPrice;
    public int levelType;
    public int topPrice;
}
