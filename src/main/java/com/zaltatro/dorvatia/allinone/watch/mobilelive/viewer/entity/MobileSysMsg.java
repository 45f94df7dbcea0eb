package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A plain system line of the chat (cmd 99 is the room's notice).
 */
public class MobileSysMsg extends MobileSocketEntity {
    private String content;

    public String getContentMsg() {
        return content;
    }
}
