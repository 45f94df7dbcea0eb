package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Reward headline of a dance reward.
 */
public class RewardDanceHintEntity extends RewardHintEntity {
}
