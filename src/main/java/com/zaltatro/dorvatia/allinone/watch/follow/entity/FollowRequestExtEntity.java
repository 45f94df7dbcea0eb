/*
 * A subclass of FollowRequestEntity that adds no fields and forwards every constructor argument
 * unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

public class FollowRequestExtEntity extends FollowRequestEntity {
    public FollowRequestExtEntity(int type, long kugouId, boolean autoFollow, FollowParam followParam) {
        super(type, kugouId, autoFollow, followParam);
    }
}
