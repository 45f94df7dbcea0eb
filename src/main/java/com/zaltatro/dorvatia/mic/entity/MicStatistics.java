package com.zaltatro.dorvatia.mic.entity;

import java.util.List;

/**
 * One statistics report of the mic SDK. remoteList holds one entry per remote user, and is null
 * when the SDK reported none.
 */
public class MicStatistics {
    public List<MicRemoteStatistics> remoteList;
}
