package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A chat line about the progress of a mini-program game in the room: the game (app id, name and
 * logo), the line's title and, for style 0, a button that opens the game.
 */
public class MPGameProgressChatMsg extends MobileSocketEntity {
    public MPGameProgressChatMsgContent content;

    public static class MPGameProgressChatMsgContent implements BaseEntity {
        public String appId = "";
        public String appName = "";
        public String appLogo = "";
        public String title = "";
        public String btn = "";
        public int style;

        /** A line without a title has nothing to show. */
        public boolean isCanShow() {
            return !TextUtils.isEmpty(title);
        }
    }
}
