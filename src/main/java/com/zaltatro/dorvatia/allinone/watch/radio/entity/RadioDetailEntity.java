package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

/**
 * The detail of a radio as its detail page loaded it; handed to the player as a copy.
 */
public class RadioDetailEntity implements BaseEntity, Cloneable {
    public long radioId;
    public String radioName = "";
    public String cover = "";
    public String intro = "";

    /** The audios of the radio, in play order. */
    public ArrayList<RadioAudioEntity> list;

    @Override
    public RadioDetailEntity clone() {
        try {
            return (RadioDetailEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
