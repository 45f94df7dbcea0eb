package com.zaltatro.common.msgcenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chat's message history and how loading it went.
 */
public class MsgListEntity {

    public static final int ERR_NONE = 0;
    public static final int ERR_NO_NETWORK = 1;
    public static final int ERR_SERVER_ERR = 2;
    // the server has no older messages
    public static final int ERR_SERVER_NO_MORE = 3;

    public List<MsgEntity> list;
    public int errorCode;

    public MsgListEntity(List<MsgEntity> list, int errorCode) {
        this.list = list != null ? list : new ArrayList<MsgEntity>();
        this.errorCode = errorCode;
    }

    public boolean isNoMore() {
        return errorCode == ERR_SERVER_NO_MORE;
    }

    public boolean isNoError() {
        return errorCode == ERR_NONE || errorCode == ERR_SERVER_NO_MORE;
    }
}
