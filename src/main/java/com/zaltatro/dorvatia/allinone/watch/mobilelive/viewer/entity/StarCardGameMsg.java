package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A star card game notice (socket 302310). actionId tells what happened: a battle of the star's
 * cards, a rare card, a game box, votes, or the start and progress of a game.
 */
public class StarCardGameMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String actionId = "";
        /** Chat text; "[img]" marks where the pictures of imgList go. */
        public String msg = "";
        public String[] imgList;
        /** Kugou id of the user the notice is about. */
        public String kugouId = "";
        /** Id of the battle or box. */
        public String id = "";
        public long cardId;
        public int remainSeconds;
        /** The players of a game that starts. */
        public List<User> users;
    }

    public static class User implements BaseEntity {
        public String kugouId = "";
    }
}
