package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

/**
 * One page of a message sync: the messages since the last sync and whether more are waiting.
 */
public class SyncMsgEntity {

    public List<MsgEntity> list;
    public int hasMore;

    public boolean hasMore() {
        return hasMore == 1;
    }
}
