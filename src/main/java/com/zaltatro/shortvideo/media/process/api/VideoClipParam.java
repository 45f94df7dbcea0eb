package com.zaltatro.shortvideo.media.process.api;

/**
 * The crop of the video picture while it is processed: the rectangle at (clipX, clipY) of
 * clipWidth x clipHeight pixels. A width or height of 0 leaves that side uncropped.
 */
public class VideoClipParam {
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
}
