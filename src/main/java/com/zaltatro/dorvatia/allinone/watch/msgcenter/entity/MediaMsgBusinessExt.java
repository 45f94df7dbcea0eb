package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a media chat message (image, video, voice, link card): the uploaded file and
 * thumbnail names, the size and duration, and for a card (type 5) its title and jump target.
 */
public class MediaMsgBusinessExt extends MsgFollowInfo implements BaseEntity {
    public String cloudFileName = "";
    public String thumbnail = "";
    public int w;
    public int h;
    public long duration;
    public String title = "";
    public int goToType;
    public String goToPage = "";
    public String goToCmd = "";
    public String cmdParam = "";
}
