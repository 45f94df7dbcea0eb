package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A chat line about a gift announced to the whole site; the line is given whole.
 */
public class AllNetGIftChatMsg extends MobileSocketEntity {
    public String content;

    public AllNetGIftChatMsg(String content) {
        this.content = content;
    }
}
