package com.zaltatro.shortvideo.media.record.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ track input for the audio mixer, built from the music's analysis: the beat track (material
 * message 1), the chord track (material message 2) and the music itself (path and tonality). A DJ
 * track can be made only when both the beats and the chords are known.
 */
public class AudioDJEntity {
    private String musicPath;
    private String beats;
    private String chords;
    private String tonality;

    public void createMusicInfo(String musicPath, String beats, String chords, String tonality) {
        this.musicPath = musicPath;
        this.beats = beats;
        this.chords = chords;
        this.tonality = tonality;
    }

    public boolean hasDJSource() {
        return !TextUtils.isEmpty(musicPath) && !TextUtils.isEmpty(beats) && !TextUtils.isEmpty(chords);
    }

    public String getMaterailMessage1() {
        return beats;
    }

    public String getMaterailMessage2() {
        return chords;
    }

    public String getMusicMsg() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", musicPath == null ? "" : musicPath);
            json.put("tonality", tonality == null ? "" : tonality);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
