package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The bottom-menu buttons the server lists for a chat's source id.
 */
public class ChatBottomListEntity implements BaseEntity {
    public List<ChatBottomMenuEntity> buttonList;
}
