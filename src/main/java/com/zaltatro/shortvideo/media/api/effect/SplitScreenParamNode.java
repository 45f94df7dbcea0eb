package com.zaltatro.shortvideo.media.api.effect;

/**
 * Split screen of one piece of the merged video: into how many parts its picture is split.
 */
public class SplitScreenParamNode {
    public int partCount;
}
