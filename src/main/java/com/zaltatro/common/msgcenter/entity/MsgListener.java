package com.zaltatro.common.msgcenter.entity;

import android.os.RemoteException;

/**
 * Receives what the message store does with the messages of a tag. The int results are flags
 * that the store ORs together over all listeners of a dispatch; t is the total so far.
 */
public interface MsgListener {

    // listeners with the same id count as one registration
    int getId() throws RemoteException;

    // lower values are called first
    int getPriority() throws RemoteException;

    int onMsgReceived(MsgEntity[] msgs, boolean live, int t) throws RemoteException;

    int onMsgSave(long myUid, MsgEntity msg, int t) throws RemoteException;

    int onMsgSendResult(long uid, MsgEntity msg, boolean isDelete, int errorCode, String errorMsg, int t) throws RemoteException;

    int onMsgUpdate(MsgEntity msg) throws RemoteException;

    int onMsgInsert(MsgEntity msg) throws RemoteException;

    int onMsgRemove(MsgEntity msg) throws RemoteException;

    void onMsgList(MsgListEntity listEntity) throws RemoteException;

    void onMsgDeleted(String tag, long msgId) throws RemoteException;
}
