package com.zaltatro.dorvatia.event;

import java.util.ArrayList;
import java.util.List;

/** The volume of each star mixed into a cross PK stream. */
public class CrossPkStreamInfo {
    public final List<VolumeInfo> mUserInfos = new ArrayList<>();

    public static class VolumeInfo {
        /** The star's id. */
        public String u;
        /** The star's volume; 0 when muted. */
        public int v;
    }
}
