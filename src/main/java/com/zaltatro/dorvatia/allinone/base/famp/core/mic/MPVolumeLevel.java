package com.zaltatro.dorvatia.allinone.base.famp.core.mic;

/**
 * The sound level of one speaker on the mini program's mic, keyed by the speaker's user id.
 */
public class MPVolumeLevel {
    public String userId;
    public float volume;

    public MPVolumeLevel(String userId, float volume) {
        this.userId = userId;
        this.volume = volume;
    }
}
