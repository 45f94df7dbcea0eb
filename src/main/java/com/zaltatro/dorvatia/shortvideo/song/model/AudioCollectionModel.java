package com.zaltatro.dorvatia.shortvideo.song.model;

import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;

/**
 * State the audio collection page shares between its fragment and presenters: the audio the page
 * is about and the page (play) mode the fragment sets from the loaded audio: 1 for audio types 1
 * and 2, 2 for type 3, 3 when the reply has no audio. Until then the audio is null and the mode 0.
 */
public class AudioCollectionModel {
    private AudioEntity audio;
    private int pageType;

    public AudioEntity getAudio() {
        return audio;
    }

    public void setAudio(AudioEntity audio) {
        this.audio = audio;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPlayMode() {
        return pageType;
    }

    public void setPlayMode(int playMode) {
        this.pageType = playMode;
    }
}
