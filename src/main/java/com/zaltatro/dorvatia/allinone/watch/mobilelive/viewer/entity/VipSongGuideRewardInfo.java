package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The reward of a vip song guide task, as the server sends it in the task's rewardInfo.
 */
public class VipSongGuideRewardInfo implements BaseEntity {
}
