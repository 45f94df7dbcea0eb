package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lucky farm-game win announced in the public chat: who won (userName) in which star's room
 * and game, the prizes and their total value in coins; type 0 with a link makes a tap open it.
 */
public class FarmLuckyMsg extends MobileSocketEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public long roomId;
        public long userId;
        public String userName = "";
        public String starName = "";
        public String gameName = "";
        public long total;
        public List<Prize> prizeList;
        /** 0 when a tap opens link. */
        public int type;
        public String link = "";
        /**
         * The pictures of the prizes as they are shown inline, keyed by prize index; filled while
         * the message is displayed, not part of the JSON.
         */
        public transient Map<String, Drawable> drawables = new HashMap<>();
    }

    public static class Prize implements BaseEntity {
        public String prizeName = "";
        public String prizePic = "";
        public int prizeNum;
    }
}
