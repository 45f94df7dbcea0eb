package com.zaltatro.common.msgcenter.entity;

import java.util.List;

/**
 * Messages of several chats in one list (the catch-all queue), and how loading them went.
 */
public class MsgMultiListEntity extends MsgListEntity {

    public MsgMultiListEntity(List<MsgEntity> list, int errorCode) {
        super(list, errorCode);
    }
}
