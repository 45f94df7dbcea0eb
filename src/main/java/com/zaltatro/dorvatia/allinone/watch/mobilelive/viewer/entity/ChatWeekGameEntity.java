package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A line of the weekly chat game (cmd 300345 draw results, 300346 plain notices).
 */
public class ChatWeekGameEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String img = "";
        /** 2 shows {@link #msg} as it is; otherwise the winners are named. */
        public int type;
        public String msg = "";
        /** Kugou ids of the winners, separated by commas. */
        public String kugouIds = "";
        public String nickname = "";
        public String awardName = "";
    }
}
