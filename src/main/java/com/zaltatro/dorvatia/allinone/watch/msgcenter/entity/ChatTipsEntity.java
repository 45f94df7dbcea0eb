package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The tip strings offered under a chat's input field.
 */
public class ChatTipsEntity implements BaseEntity {
    public List<String> tips;
}
