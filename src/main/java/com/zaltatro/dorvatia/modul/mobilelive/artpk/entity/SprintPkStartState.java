package com.zaltatro.dorvatia.modul.mobilelive.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Whether the star can start a sprint PK now (startStatus 0), the text of the start button and the
 * rules shown above it.
 */
public class SprintPkStartState implements BaseEntity {
    public int startStatus;
    public String message;
    public RuleData ruleData;

    public static class RuleData implements BaseEntity {
        public String title;
        public List<String> ruleList;
    }
}
