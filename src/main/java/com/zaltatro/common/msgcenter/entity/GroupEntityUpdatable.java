package com.zaltatro.common.msgcenter.entity;

/**
 * A message entity that shows a group and takes that group's details once they are loaded.
 */
public interface GroupEntityUpdatable {

    /** The group whose details the entity shows. */
    int getGroupId();

    void setKuGroupEntity(GroupEntity groupEntity);

    /** Whether the entity still lacks its group's details. */
    boolean needUpdateGroupEntity();
}
