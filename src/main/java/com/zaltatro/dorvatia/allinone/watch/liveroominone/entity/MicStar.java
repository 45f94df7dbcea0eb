/*
 * Holds one participant in a mic link (co-hosting) with identity, levels, roles, earnings and
 * stream details, as public fields. toString prints only userId, and isVerticalStream derives the
 * stream orientation from screenType.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class MicStar implements BaseEntity {
    public long userId;           // 连麦的fx
    public String nickName = "";    // 昵称
    public String clanName = "";    // 家族名
    public int mute;              // 是否禁言
    public long follow;           // 是否关注（（2：关注了；1：没关注））

    public String userLogo = "";    // 头像
    public int userType;              // 用户身份 0：普通用户，表示用户有用户权限菜单；2：房管，表示用户有房管权限菜单
    public long addTime;
    public int starlevel;
    public int richlevel;
    public int groups; // 1 超管 2 管理员 0 普通用户
    public long sendKugouId;         // 接收连麦列表的人的id
    public long roomId;
    public int audit;
    public long tickets;//总收益
    public long joinTime;
    public long kugouId;

    public int streamType; // 流类型
    public long screenType;

    /**
     * Only userId is printed, so log lines built from this omit every other field.
     */
    @Override
    public String toString() {
        return "MicStar{" +
                "userId=" + userId +
                '}';
    }

    /**
     * True only when screenType is exactly 3; the default 0 and any other value count as not
     * vertical.
     */
    public boolean isVerticalStream() {
        return this.screenType == 3L;
    }
}
