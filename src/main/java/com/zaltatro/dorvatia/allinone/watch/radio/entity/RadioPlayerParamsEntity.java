package com.zaltatro.dorvatia.allinone.watch.radio.entity;

/**
 * Start parameters of the radio player: the radio, its detail, the audio to play first and the
 * source that opens the player. They reach the player through RadioPlayerStaticCache.
 */
public class RadioPlayerParamsEntity {
    private long radioId;
    private int source;
    private RadioDetailEntity radioDetailEntity;
    private RadioAudioEntity playAudioEntity;

    public static RadioPlayerParamsEntity create() {
        return new RadioPlayerParamsEntity();
    }

    public RadioPlayerParamsEntity setRadioId(long radioId) {
        this.radioId = radioId;
        return this;
    }

    public RadioPlayerParamsEntity setSource(int source) {
        this.source = source;
        return this;
    }

    public RadioPlayerParamsEntity setRadioDetailEntity(RadioDetailEntity radioDetailEntity) {
        this.radioDetailEntity = radioDetailEntity;
        return this;
    }

    public RadioPlayerParamsEntity setPlayAudioEntity(RadioAudioEntity playAudioEntity) {
        this.playAudioEntity = playAudioEntity;
        return this;
    }

    /**
     * Puts the parameters into RadioPlayerStaticCache. False, with the cache untouched, when no
     * radio is named.
     */
    public boolean loadParamsIntoCache() {
        if (radioId <= 0) {
            return false;
        }
        RadioPlayerStaticCache.radioId = radioId;
        RadioPlayerStaticCache.source = source;
        RadioPlayerStaticCache.radioDetailEntity = radioDetailEntity;
        RadioPlayerStaticCache.playAudioEntity = playAudioEntity;
        return true;
    }
}
