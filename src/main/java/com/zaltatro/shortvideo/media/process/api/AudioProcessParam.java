package com.zaltatro.shortvideo.media.process.api;

import java.util.List;

/**
 * How the audio track is processed: the accompaniment file and the volumes of accompaniment and
 * voice (gains, 1 unchanged), the audio effects by id, and the DJ material with its offset in
 * milliseconds when DJ audio is added.
 */
public class AudioProcessParam {
    public String audioPath;
    public float accompanyVolume;
    public float voiceVolume;
    public List<Integer> audioEffects;
    public boolean addDJAudio;
    public String materialMessage1;
    public String materialMessage2;
    public String musicMessage;
    public long djOffset;
}
