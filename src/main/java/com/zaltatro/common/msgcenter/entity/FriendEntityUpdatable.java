package com.zaltatro.common.msgcenter.entity;

import com.zaltatro.common.userinfo.entity.FriendEntity;

/**
 * A message entity that shows a user and takes that user's details once they are loaded.
 */
public interface FriendEntityUpdatable {

    /** The user whose details the entity shows. */
    long getUserId();

    void setFriendEntity(FriendEntity friendEntity);

    /** Whether the entity still lacks its user's details. */
    boolean needUpdateFriendEntity();
}
