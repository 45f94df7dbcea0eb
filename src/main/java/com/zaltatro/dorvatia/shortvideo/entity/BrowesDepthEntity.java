package com.zaltatro.dorvatia.shortvideo.entity;

/**
 * One video seen while browsing a list, for the browse depth statistics: the video, where it came
 * from and the recommendation it belonged to.
 */
public class BrowesDepthEntity {
    public String videoId;
    public String videoFrom;
    public String recommendId;
    public int sourceFrom;
}
