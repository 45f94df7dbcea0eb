/*
 * Models one page of comments on a dynamics post: page counters and a total, plus a list of
 * DynamicsCommentEntity rows. Each row holds the author, text, timing and like data of a comment,
 * together with follow-prefixed fields that name a second user and text. isSelf compares the row's
 * author with the logged-in user.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import java.io.Serializable;
import java.util.List;

/**
 * 动态评论实体
 */

public class DynamicsCommentListEntity implements BaseEntity
{
    public int totalPage;
    public long totalNum;
    public int currentPageNum;
    public List<DynamicsCommentEntity> list;

    /**
     * Omits totalNum and prints the list through each element's own toString.
     */
    @Override
    public String toString()
    {
        return "DynamicsCommentListEntity{" +
                "totalPage=" + totalPage +
                ", currentPageNum=" + currentPageNum +
                ", list=" + list +
                '}';
    }

    /**
     * CommentAction writes this into a Parcel with writeSerializable, which requires Serializable.
     */
    public static class DynamicsCommentEntity implements BaseEntity,Serializable
    {
        public long addTime;
        public long dynamicId;
        /**
         * String fields with initializers start empty; svAddTime and special_child_id have none
         * and start null.
         */
        public String nickName = "";
        public long id;
        public String userLogo = "";
        public String content = "";
        public long kugouId;
        @Deprecated
        public boolean hasLike;
        public long followKugouId;
        public String followNickName = "";
        public long atId;
        public String followContent = "";
        public int likeCount;
        public String svAddTime;
        public long parentCommentId;
        public String followUserLogo = "";
        public String cityInfo = "";
        public String special_child_id;

        public DynamicsCommentEntity()
        {
            super();
        }

        /**
         * Does not set parentCommentId, followUserLogo, cityInfo or special_child_id; they keep
         * their defaults of 0, empty, empty and null.
         */
        public DynamicsCommentEntity(long addTime, long dynamicId, String nickName, long id, String userLogo,
                                     String content, long kugouId, long followKugouId, String followNickName,
                                     long atId, String followContent, boolean hasLike, int likeCount, String svAddTime)
        {
            super();
            this.addTime = addTime;
            this.dynamicId = dynamicId;
            this.nickName = nickName;
            this.id = id;
            this.userLogo = userLogo;
            this.content = content;
            this.kugouId = kugouId;
            this.followKugouId = followKugouId;
            this.followNickName = followNickName;
            this.atId = atId;
            this.followContent = followContent;
            this.hasLike = hasLike;
            this.likeCount = likeCount;
            this.svAddTime = svAddTime;
        }

        /**
         * Returns the deprecated hasLike field as set by the full constructor or by direct
         * assignment.
         */
        public boolean hasLike()
        {
            return hasLike;
        }

        /**
         * Leaves out hasLike, likeCount, svAddTime, parentCommentId, followUserLogo, cityInfo and
         * special_child_id.
         */
        @Override
        public String toString()
        {
            return "DynamicsCommentEntity{" +
                    "addTime=" + addTime +
                    ", dynamicId=" + dynamicId +
                    ", nickName='" + nickName + '\'' +
                    ", id=" + id +
                    ", userLogo='" + userLogo + '\'' +
                    ", content='" + content + '\'' +
                    ", kugouId=" + kugouId +
                    ", followKugouId=" + followKugouId +
                    ", followNickName='" + followNickName + '\'' +
                    ", atId=" + atId +
                    ", followContent='" + followContent + '\'' +
                    '}';
        }

        /**
         * 判断登陆用户是不是这条评论的作者
         */
        public boolean isSelf()
        {
            // Returns false whenever no user is logged in, even if the ids would compare equal,
            // for example both 0.
            return GlobalUser.isLoggedIn()
                    &&GlobalUser.getKugouId() == kugouId;
        }
    }
}
