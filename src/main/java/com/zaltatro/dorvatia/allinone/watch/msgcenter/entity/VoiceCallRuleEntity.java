package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The voice call rule of the intimacy config.
 */
public class VoiceCallRuleEntity implements BaseEntity {
    /** Coins a voice call costs per minute. */
    public int coin;
    /** Topics offered while calling. */
    public List<String> callingTopicTips;
    /** The voice chat rule text. */
    public String voiceChatRule;
}
