package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline of a guard bought for the star: the guard's picture and how many days.
 */
public class GuardHintEntity extends HeadlineEntity {
    public String giftImg = "";
    public int days;
}
