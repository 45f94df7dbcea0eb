package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Public chat push (cmd 303009) sent when a user grabbed a gift from a team red packet: the chat
 * row shows the user's fans badge, name and the gift (icon or name) with its count.
 */
public class TeamPacketOpenMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        /** 0 when the sender is not mystic; the badge is shown only then. */
        public int senderMysticStatus;
        public String badgeName = "";
        public String giftName = "";
        public String giftImage = "";
        public int giftNum;
    }
}
