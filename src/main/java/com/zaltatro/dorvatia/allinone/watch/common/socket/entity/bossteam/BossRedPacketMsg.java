/*
 * Describes the global push for a boss-team summons red packet. It holds the MobileSocketEntity
 * envelope and a Content with the sender, the room, the coin total and share count, the server's
 * current, end and remaining times, and the fan group being summoned. CMD is the number a
 * dispatcher can match before it reads the body as this type.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.bossteam;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * 老板团召集令红包的全局socket通知：谁（sender）在哪个直播间发了多少星币、几份的红包，领取截止时间，
 * 以及召集的粉丝团和主播。
 */
public class BossRedPacketMsg extends MobileSocketEntity {

    /** 召集令红包通知的命令号 */
    public static final int CMD = 6001006;

    public Content content;

    public static class Content implements BaseEntity {
        /** 红包ID */
        public long redPacketId;
        /** 发送人酷狗ID */
        public long senderKugouId;
        /** 发送人财富等级 */
        public int senderRichLevel;
        /** 发送人昵称 */
        public String senderUserNickName = "";
        public int senderMysticStatus;
        /** 发送人头像地址 */
        public String senderUserLogo = "";
        /** 直播间ID */
        public long roomId;
        /** 红包总额 */
        public long coin;
        /** 红包份数 */
        public int redPacketNum;
        /** 服务器当前时间 */
        public long currentTime;
        /** 红包领取结束时间 */
        public long endTime;
        /** 当前剩余时间 */
        public long leftTime;
        /**
         * The fan group being summoned and the anchor named with it, given by Kugou id and
         * nickname.
         */
        public String fansGroupName = "";
        public long fansKugouId;
        public String fansKugouNickName = "";
    }
}
