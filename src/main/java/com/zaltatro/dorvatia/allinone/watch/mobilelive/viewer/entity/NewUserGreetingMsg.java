package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A new user entered the room: the chat shows the user's nick name with a line about them, and a
 * tap puts the suggested greeting for that user into the input box.
 */
public class NewUserGreetingMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
        public String content = "";
        public String greet = "";
    }
}
