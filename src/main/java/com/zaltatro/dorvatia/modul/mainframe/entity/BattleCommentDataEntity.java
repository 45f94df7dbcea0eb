package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Cross-battle comment data. A snapshot only replaces an older one (compared by timestamp), and
 * interval is the refresh period in seconds (0 means no refresh).
 */
public class BattleCommentDataEntity implements BaseEntity {
    public Long timestamp;
    public int interval;
}
