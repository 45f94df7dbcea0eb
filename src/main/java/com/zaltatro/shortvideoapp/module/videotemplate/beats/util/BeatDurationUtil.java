package com.zaltatro.shortvideoapp.module.videotemplate.beats.util;

import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;

import java.util.List;

/**
 * Length of the music under a beat video.
 */
public class BeatDurationUtil {

    /**
     * Returns the audio length in ms for the clips put end to end. The clips' durations are in ms,
     * audioDurationSec is the music's length in seconds (not positive when unknown). In beat mode
     * the music does not play past its own end, so the result is the shorter of the two; in upload
     * mode the music runs under the whole video.
     */
    public static long calculateDuration(List<? extends ImportMaterial> clips, float audioDurationSec, boolean beatMode) {
        long videoMs = 0;
        if (clips != null) {
            for (ImportMaterial clip : clips) {
                if (clip != null && clip.duration > 0) {
                    videoMs += clip.duration;
                }
            }
        }
        if (!beatMode || audioDurationSec <= 0) {
            return videoMs;
        }
        long audioMs = (long) (audioDurationSec * 1000f);
        return Math.min(videoMs, audioMs);
    }
}
