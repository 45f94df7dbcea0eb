package com.zaltatro.shortvideoapp.module.auth;

/**
 * Authorization of a square-video upload: the same request as {@link VideoAuthRequester}, for the
 * video-record buckets.
 */
public class SquareVideoAuthRequester extends VideoAuthRequester {

    public SquareVideoAuthRequester() {
        super();
    }

    @Override
    protected String getBucket(int type) {
        return type == 1 ? "videorecord" : "videorecordimg";
    }
}
