package com.zaltatro.shortvideo.media.record;

/**
 * One recorded file of a session: its path.
 */
public class RecordFileSegment {
    public String path;
}
