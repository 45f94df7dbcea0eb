package com.zaltatro.common.msgcenter.entity;

/**
 * A group chat as the message centre shows it in its lists: id, name and avatar url.
 */
public class GroupEntity {
    public int groupId;
    public String name;
    // group avatar
    public String url;
}
