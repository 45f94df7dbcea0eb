package com.zaltatro.dorvatia.allinone.watch.fansteam.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A chat row reminding the viewer to follow the star and join the fans team; content is the
 * reminder text shown.
 */
public class ChatFollowRemindEntity extends MobileSocketEntity {
    public String content = "";
}
