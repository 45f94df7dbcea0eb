package com.zaltatro.shortvideo.common.config;

/**
 * The media settings a merge is made with; {@link #getDefault()} gives the shared default set.
 */
public class MediaConfig {

    private static final MediaConfig DEFAULT = new MediaConfig();

    public static MediaConfig getDefault() {
        return DEFAULT;
    }
}
