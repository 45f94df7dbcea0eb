package com.zaltatro.android.common.entity;

import com.zaltatro.common.musicfees.mediastore.entity.TrackerInfo;

/**
 * Extra data carried by a song, such as its play tracker info.
 */
public class ExtraInfo {
    public TrackerInfo trackerInfo;
}
