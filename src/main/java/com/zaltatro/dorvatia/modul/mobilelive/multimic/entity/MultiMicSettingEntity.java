package com.zaltatro.dorvatia.modul.mobilelive.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The star's multi-mic settings: who may invite (inviteLimit), the PK duration chosen and its
 * options, and the split-screen mode for 4 (splitScreen) and 6 (splitScreen6) seats, 1 meaning
 * equal split.
 */
public class MultiMicSettingEntity implements BaseEntity {

    public int inviteLimit;
    public int pkDurationDefaultValue;
    public List<MultiMicSettingTimeEntity> pkDurationOptionList;
    public int splitScreen;
    public int splitScreen6;

    /**
     * One PK duration option: its label and the value sent to the server.
     */
    public static class MultiMicSettingTimeEntity implements BaseEntity {
        public String name;
        public int value;
    }
}
