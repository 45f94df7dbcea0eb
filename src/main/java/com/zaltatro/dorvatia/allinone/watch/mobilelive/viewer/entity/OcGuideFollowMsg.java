package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Chat guide of an official channel to follow the star on stage; followstatus is 0 while the
 * viewer does not follow.
 */
public class OcGuideFollowMsg extends MobileSocketEntity {
    public long userId;
    public long kugouId;
    public String starName = "";
    public String userLogo = "";
    public boolean isAuthSinger;
    public int followstatus;
}
