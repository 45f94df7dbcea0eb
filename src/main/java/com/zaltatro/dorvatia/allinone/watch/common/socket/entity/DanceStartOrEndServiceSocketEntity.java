/*
 * Bare fields of one dance start or end push: the reward id, the user and star names, the user
 * logo, the status and the type. Its strings start empty, not null.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A dance starting or ending (cmd 304008).
 */
public class DanceStartOrEndServiceSocketEntity implements BaseEntity {
    public long kugouId;
    public long rewardId;
    public String starNickName = "";
    public int status;
    public int type;
    public String userLogo = "";
    public String userNickName = "";
}
