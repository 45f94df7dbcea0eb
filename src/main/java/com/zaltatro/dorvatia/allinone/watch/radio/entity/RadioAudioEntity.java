package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One audio of a radio. isNew is 1 while the audio is marked new for the listener.
 */
public class RadioAudioEntity implements BaseEntity, Cloneable {
    public int isNew;
    public long audioId;
    public String audioName = "";
    /** The address the audio is played from. */
    public String playUrl = "";
    /** Length of the audio in seconds. */
    public int duration;
    public long fileSize;

    @Override
    public RadioAudioEntity clone() {
        try {
            return (RadioAudioEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
