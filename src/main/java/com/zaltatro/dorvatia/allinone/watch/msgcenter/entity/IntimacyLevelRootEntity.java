package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The intimacy level config: the rules of each level, the limit tips of each privilege type, the
 * privilege types friends always have and the voice call rule. IntimacyManager caches and indexes it.
 */
public class IntimacyLevelRootEntity implements BaseEntity {
    public List<IntimacyLevelRuleEntity> rules = new ArrayList<>();
    public List<IntimacyLevelLimitTipsEntity> limitTips = new ArrayList<>();
    /** Privilege types a friend (mutual follow) has whatever the level; null when not configured. */
    public List<Integer> friendPrivileges;
    public VoiceCallRuleEntity voiceCall;
    /** Message type (as text) to privilege type; message types not listed are their own type. */
    public Map<String, Integer> msgTypeMap;
}
