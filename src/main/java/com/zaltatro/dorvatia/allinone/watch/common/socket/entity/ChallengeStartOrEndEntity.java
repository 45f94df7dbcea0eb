/*
 * Bare fields of one challenge start or end push: the order, the user and the anchor by Kugou id,
 * the status and type, the prepare and play time counts, and the display text. Its strings start
 * empty, not null.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A challenge starting or ending (cmd 400401): type 1 is an accepted challenge.
 */
public class ChallengeStartOrEndEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public String nickName = "";
    public String userLogo = "";
    public long starKugouId;
    public int status;
    public int type;
    public int prepareTimeCount;
    public int playTimeCount;
    public int playType;
    public String title = "";
    public String remark = "";
    public int richLevel;
    public int isLight;
    public long userId;
}
