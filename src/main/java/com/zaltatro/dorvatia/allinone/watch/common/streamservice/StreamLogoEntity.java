package com.zaltatro.dorvatia.allinone.watch.common.streamservice;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The logo shown over a room's stream: its image url, the room, whether it shows (1), and its
 * offsets in the full and the half screen.
 */
public class StreamLogoEntity implements BaseEntity {
    public String url;
    public long roomId;
    public int showEnable;
    public String offset;
    public String halfOffset;
}
