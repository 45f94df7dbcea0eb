package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Reward headline of a room dance.
 */
public class RoomDanceHintEntity extends RewardHintEntity {
}
