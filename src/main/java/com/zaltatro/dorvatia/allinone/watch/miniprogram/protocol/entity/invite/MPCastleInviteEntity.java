package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite;

import android.graphics.Rect;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An invite of the castle PK mini program to join the battle (actionId "101"): the texts of the
 * invite card, the invite's id, and the mini program it comes from. rect is not sent: the entry
 * view sets it to the screen area the card grows out of.
 */
public class MPCastleInviteEntity implements BaseEntity {
    public String actionId;
    public NotifyInfo notifyInfo;
    public AppInfo appInfo;
    public transient Rect rect;

    public static class NotifyInfo implements BaseEntity {
        public String id;
        public String title;
        public String body;
    }

    public static class AppInfo implements BaseEntity {
        public String appId;
    }
}
