package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Gift headline sent as a combo: giftNum gifts each time, comboSum times.
 */
public class ComboGiftsHintEntity extends GiftsHintEntity {
    public long giftNum;
    public long comboSum;
}
