package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One button of the chat's bottom menu: its text and its type (1 report, 2 and 3 the two
 * alternative actions).
 */
public class ChatBottomMenuEntity implements BaseEntity {
    public String buttonText;
    public int buttonType;
}
