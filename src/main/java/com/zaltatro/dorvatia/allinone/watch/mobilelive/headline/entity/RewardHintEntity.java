package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline of a reward: the gift given and its picture.
 */
public class RewardHintEntity extends HeadlineEntity {
    public String giftName = "";
    public String giftImg = "";
}
