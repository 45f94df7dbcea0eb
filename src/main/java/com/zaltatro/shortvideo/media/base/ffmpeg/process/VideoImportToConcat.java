// Stand-in for the maker's native media engine (not served by any package): the clip description only.
package com.zaltatro.shortvideo.media.base.ffmpeg.process;

/**
 * The concatenation of imported clips; {@link VideoConcatInfo} describes one clip.
 */
public class VideoImportToConcat {

    /**
     * One clip: its file, how many milliseconds of it are used, and the picture size it is scaled
     * to.
     */
    public static class VideoConcatInfo {
        public String mVideoPath;
        public int mDurationMS;
        public int targetPicWidth;
        public int targetPicHeight;
    }
}
