package com.zaltatro.dorvatia.core.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One comment of a user's message board: who wrote it (nick name and avatar), when it was
 * added (addTime) and its text, which may carry HTML markup.
 */
public class MessageInfo implements BaseEntity {
    public String userLogo = "";
    public String nickName = "";
    public long addTime;
    public String content = "";
}
