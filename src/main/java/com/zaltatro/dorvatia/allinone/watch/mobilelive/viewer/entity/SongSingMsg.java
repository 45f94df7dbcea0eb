package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star started singing an ordered song: the order and song, how many want to hear it, the
 * coins paid, the chief user who ordered it, and whether the song notice shows a dynamic.
 */
public class SongSingMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String orderId = "";
        public String songName = "";
        public int wanted;
        public int coin;
        public boolean showDynamic;
        public long chiefUserId;
        public long chiefUserKugouId;
        public String chiefUserName = "";
        public String chiefUserLogo = "";
        /** Seconds until the order stops by itself; 0 when the message does not say. */
        public int autoStopTimeLeft;
    }
}
