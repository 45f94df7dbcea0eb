package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A chat guide reminding the viewer to follow the star whose user id it carries.
 */
public class FollowRemindMsg extends MobileSocketEntity {
    public long userId;
}
