package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A message a star made public in the chat (socket 302110 / 302111): the comment's id, text and
 * time, and the user who wrote it.
 */
public class StarOpenMessageMsg extends MobileSocketEntity {
    public String commentId = "";
    public String content = "";
    public int commentTime;
    public String userLogo = "";
    public String nickName = "";
    public long kugouId;
    public String logoUrl = "";
}
