package com.zaltatro.dorvatia.allinone.watch.radio.entity;

/**
 * What the radio player page starts with: the radio, its detail, the audio to play first and the
 * source that opened the player (3: the radio detail page). Filled by
 * RadioPlayerParamsEntity.loadParamsIntoCache and cleared when the player closes.
 */
public class RadioPlayerStaticCache {
    public static long radioId;
    public static int source;
    public static RadioDetailEntity radioDetailEntity;
    public static RadioAudioEntity playAudioEntity;

    private RadioPlayerStaticCache() {
    }

    public static void clear() {
        radioId = 0;
        source = 0;
        radioDetailEntity = null;
        playAudioEntity = null;
    }
}
