/*
 * Data holder for a reward tip aimed at an anchor. It holds a task id and type, the sending user,
 * the anchor, the tip text, the button text and a server timestamp. The sender and the anchor each
 * use a nested holder with an id, a nickname and a logo URL. Every class here has a toString that
 * prints all of its fields for logging.
 */
package com.zaltatro.android.kuqun.golderreward.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 奖励主播提示
 */
public class RewardAnchorHorTipsEntity implements BaseEntity {

    /**
     * 任务Id
     */
    public long taskId;
    /**
     * 任务类型
     */
    public int taskType;
    /**
     * 来源用户信息
     */
    public UserInfoEntity fromUser;
    /**
     * 主播信息
     */
    public StarInfoEntity starInfo;
    /**
     * 提示内容
     */
    public String content;
    /**
     * 按钮文案
     */
    public String buttonMsg;
    public long serverTime;

    @Override
    public String toString() {
        return "RewardAnchorHorTipsEntity{" +
                "taskId=" + taskId +
                ", taskType=" + taskType +
                ", fromUser=" + fromUser +
                ", starInfo=" + starInfo +
                ", content='" + content + '\'' +
                ", buttonMsg='" + buttonMsg + '\'' +
                ", serverTime=" + serverTime +
                '}';
    }

    public static class UserInfoEntity implements BaseEntity {
        public long kugouId;
        public String nickname;
        public String userLogo;

        @Override
        public String toString() {
            return "UserInfoEntity{" +
                    "kugouId=" + kugouId +
                    ", nickname='" + nickname + '\'' +
                    ", userLogo='" + userLogo + '\'' +
                    '}';
        }
    }

    /**
     * Same fields as UserInfoEntity but a separate type. The tip delegate reads the anchor's id,
     * nickname and logo from it, and only queues an entry whose starInfo is present and has a
     * positive id.
     */
    public static class StarInfoEntity implements BaseEntity {
        public long kugouId;
        public String nickname;
        public String userLogo;

        @Override
        public String toString() {
            return "StarInfoEntity{" +
                    "kugouId=" + kugouId +
                    ", nickname='" + nickname + '\'' +
                    ", userLogo='" + userLogo + '\'' +
                    '}';
        }
    }
}
