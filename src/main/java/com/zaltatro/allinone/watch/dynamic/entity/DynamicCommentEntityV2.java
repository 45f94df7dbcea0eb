package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import java.util.List;

/**
 * One comment of a dynamic as the comment list returns it. A root comment carries its replies in
 * followComment; a reply names the comment it answers in atId.
 */
public class DynamicCommentEntityV2 implements BaseEntity {
    public long id;
    public long dynamicId;
    public long parentId;
    public long atId;
    public String content;
    public String special_child_id;
    /**
     * Seconds since the epoch.
     */
    public long addTime;
    public long kugouId;
    public String nickName;
    public String userLogo;
    public String cityInfo;
    public int likeCnt;
    /**
     * 1 when the current user likes this comment.
     */
    public int isLike;
    public FollowComment followComment;

    public static class FollowComment implements BaseEntity {
        public List<DynamicCommentEntityV2> list;
    }

    public boolean hasLike() {
        return isLike == 1;
    }

    public void setIsLike(boolean like) {
        isLike = like ? 1 : 0;
    }

    /**
     * Whether the current user wrote this comment.
     */
    public boolean isSelf() {
        return kugouId > 0 && kugouId == GlobalUser.getKugouId();
    }
}
