/*
 * Holds an invite-guest result: a total member count plus a list of members, each with an id,
 * image, name, status and rich-level info. Gson fills memberList from the JSON key of the same
 * name.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 邀请嘉宾
 */
public class YsKtvRoomInviteGuestInfo implements BaseEntity {
    public long memberTotal;
    @SerializedName("memberList")
    public List<InviteMember> memberList;

    public static class InviteMember implements BaseEntity {
        public long member_id;
        public String img;
        public String name;
        public int status;
        public YSRichStarLevel rich_info;
    }
}
