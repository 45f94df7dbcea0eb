package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Chat guide of an official channel to subscribe to the star; followstatus is 0 while the viewer
 * has not subscribed.
 */
public class OcGuideSubscribeMsg extends MobileSocketEntity {
    public long userId;
    public int followstatus;
}
