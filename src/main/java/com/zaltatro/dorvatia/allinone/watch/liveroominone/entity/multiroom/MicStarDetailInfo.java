package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The profile of a talent show mic star, cached by kugou id: name, avatar, room and whether the
 * viewer follows the star.
 */
public class MicStarDetailInfo implements BaseEntity {
    public long kugouId;
    public long userId;
    public long roomId;
    public String nickName = "";
    public String userLogo = "";
    public int micNo;
    /**
     * 1 when the viewer follows this star, 0 otherwise.
     */
    public int follow;
}
