/*
 * Each setter stores one audio setting and returns the same builder, so calls chain in any order.
 * build() copies the stored values one by one into a new AudioProcessParam. A setting that is
 * never set keeps the Java default: null for the path and the three messages, 0 for both volumes
 * and the DJ offset, and false for the DJ switch.
 */
package com.zaltatro.shortvideoapp.module.sticker.builder;

import com.zaltatro.shortvideo.media.process.api.AudioProcessParam;

import java.util.List;

/**
 * Collects the audio track settings of a merge (accompaniment, volumes, audio effects and the DJ
 * material) and builds the {@link AudioProcessParam} from them.
 */
public class AudioProcessBuilder {

    private String audioPath;
    private float accompanyVolume;
    private float voiceVolume;
    private List<Integer> audioEffects;
    private boolean addDJAudio;
    private String materialMessage1;
    private String materialMessage2;
    private String musicMessage;
    private long djOffset;

    public AudioProcessBuilder setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public AudioProcessBuilder setAccompanyVolume(float accompanyVolume) {
        this.accompanyVolume = accompanyVolume;
        return this;
    }

    public AudioProcessBuilder setVoiceVolume(float voiceVolume) {
        this.voiceVolume = voiceVolume;
        return this;
    }

    /**
     * Only the reference is kept, so later changes the caller makes to this list also show in
     * every param built from it.
     */
    public AudioProcessBuilder setAudioEffects(List<Integer> audioEffects) {
        this.audioEffects = audioEffects;
        return this;
    }

    public AudioProcessBuilder setAddDJAudio(boolean addDJAudio) {
        this.addDJAudio = addDJAudio;
        return this;
    }

    public AudioProcessBuilder setMaterialMessage1(String materialMessage1) {
        this.materialMessage1 = materialMessage1;
        return this;
    }

    public AudioProcessBuilder setMaterialMessage2(String materialMessage2) {
        this.materialMessage2 = materialMessage2;
        return this;
    }

    public AudioProcessBuilder setMusicMessage(String musicMessage) {
        this.musicMessage = musicMessage;
        return this;
    }

    public AudioProcessBuilder setDJOffset(long djOffset) {
        this.djOffset = djOffset;
        return this;
    }

    /**
     * Each call creates a new param and leaves the builder usable, so two calls give two params
     * that share the same effect list object.
     */
    public AudioProcessParam build() {
        AudioProcessParam param = new AudioProcessParam();
        param.audioPath = audioPath;
        param.accompanyVolume = accompanyVolume;
        param.voiceVolume = voiceVolume;
        param.audioEffects = audioEffects;
        param.addDJAudio = addDJAudio;
        param.materialMessage1 = materialMessage1;
        param.materialMessage2 = materialMessage2;
        param.musicMessage = musicMessage;
        param.djOffset = djOffset;
        return param;
    }
}
