package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * An album combo sent in the room (socket cmd 300109, or 99998 for the user's own): the envelope
 * of MobileSocketEntity and in content the album, its sender and receiver and the combo it
 * belongs to. Parsed by Gson from the message JSON.
 */
public class AlbumComboGiftMsg extends MobileSocketEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public long senderUserId;
        public String senderName = "";
        public long receiverUserId;
        public String receiverName = "";
        public long albumId;
        public String albumName = "";
        /** The album cover; a {size} placeholder stands for the image size. */
        public String albumImage = "";
        /** The value of one album, in coins. */
        public long albumCoin;
        public long giftNum;
        public int comboSum;
        public long comboId;
        /** 1 when the combo plays its own effect queue, named by actionId. */
        public int isComboEffect;
        public String actionId = "";
    }
}
