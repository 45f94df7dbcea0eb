package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An anchor that can be invited to a PK, as the rival search and the invite answer give it.
 */
public class KuqunInviteAnchorEntity implements BaseEntity {
    public int group_id;
    public String img;
    public String nickname;
    public int star_level;
    /** 1 while the anchor is live. */
    public int is_live;
    /** 1 while an invitation to this anchor is pending. */
    public int is_inviting;
}
