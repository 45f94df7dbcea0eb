package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Reward headline of a challenge reward.
 */
public class RewardChallengeHintEntity extends RewardHintEntity {
}
