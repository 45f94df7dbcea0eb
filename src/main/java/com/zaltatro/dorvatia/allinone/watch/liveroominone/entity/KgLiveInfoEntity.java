package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * The live info of a room that also streams on the music app: its title, cover and
 * description, and what a share of the room shows. It arrives as a chat message too.
 */
public class KgLiveInfoEntity extends MobileSocketEntity {
    public String title;
    public String logo;
    public String des;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
}
