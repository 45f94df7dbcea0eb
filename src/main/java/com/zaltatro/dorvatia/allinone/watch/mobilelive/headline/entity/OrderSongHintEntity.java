package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline of an ordered song: the gift paid with, the song's hash and who ordered it.
 */
public class OrderSongHintEntity extends HeadlineEntity {
    public String giftName = "";
    public String hash = "";
    public long userKugouId;
}
