/*
 * Data holder for a list of tips, each with an id, content text, link, icon type code and type;
 * the list starts empty, not null.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
* 用作提供房间直播帮助信息
*/
public class PlayTipsEntity implements BaseEntity {
    public static final String ROOM_TOPIC_ID = "1_sys_room_topic_new";

    public List<Tip> tips = new ArrayList<Tip>();//直播提醒文字

    /**
     * Non-static inner class, so each Tip instance needs an enclosing PlayTipsEntity to be
     * created.
     */
    public class Tip implements BaseEntity{
        public static final int ICON_MORE = 0;
        public static final int ICON_CALL = 1;
        public static final int ICON_SONG = 2;
        public static final int ICON_MESSAGE = 3;
        public static final int ICON_GIFT = 4;
        public static final int ICON_GAME = 5;

        public String id = "";
        public String content = "";
        public String link = "";
        public int iconType = ICON_MORE;
        public int type;
    }
}
