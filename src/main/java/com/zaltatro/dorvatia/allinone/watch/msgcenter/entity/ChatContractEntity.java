package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The contract between the user and the chat target, as the chat page holds it. While its status
 * is 1 or 2 the chat tips are not shown.
 */
public class ChatContractEntity implements BaseEntity {
    public int status;
}
