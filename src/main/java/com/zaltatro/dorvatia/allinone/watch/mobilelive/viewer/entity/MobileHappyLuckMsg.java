package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user snatched coins in the happy-luck game.
 */
public class MobileHappyLuckMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long coin;
        /** The snatching user's id, as text. */
        public String userid;
        public String nickname;
        public int richlevel;
    }
}
