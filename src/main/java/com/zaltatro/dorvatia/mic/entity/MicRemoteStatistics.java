package com.zaltatro.dorvatia.mic.entity;

/**
 * Statistics of one remote user's stream: the user, its frame rate and the end-to-end delay.
 */
public class MicRemoteStatistics {
    public String userId;
    public int frameRate;
    public int point2PointDelay;
}
