/*
 * Plain data holder that pairs a user's kugouId with a follow type code.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 关注消息实体bean
 */
public class MsgFollowEntity implements BaseEntity {
    public long kugouId;
    /**
     * 关注类型
     */
    public int followType;
}
