package com.zaltatro.shortvideoapp.module.audio.effect.volume;

/**
 * Turns a track volume as the session keeps it (an int percentage, 100 unchanged) into the gain
 * the audio processing takes (a float, 1 unchanged).
 */
public class VolumeUtil {

    private static final VolumeUtil INSTANCE = new VolumeUtil();

    public static VolumeUtil getInstance() {
        return INSTANCE;
    }

    public float convertVolume(int volume) {
        return volume / 100f;
    }
}
