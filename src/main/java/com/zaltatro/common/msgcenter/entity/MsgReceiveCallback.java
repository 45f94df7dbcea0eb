package com.zaltatro.common.msgcenter.entity;

import android.os.RemoteException;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Base of the message listeners that pages register with MsgCenterApi. Every step does nothing
 * until a subclass overrides it. Subclasses name the "new messages" step in different ways
 * (onMsgReceived, onAllChatNewMsgs, onReceiveMsgs, onMessagesReceived, onNewMsgs or
 * checkMessages) and the "one new message" step too (onMsgInsert, onReceiveMsg, onNewNoticeMsg,
 * onNoticeMsg or onMessageReceived); each name hands the call on to the next one of its step, so
 * the store reaches the one a subclass overrides.
 */
public abstract class MsgReceiveCallback implements MsgListener {

    @Override
    public int getId() throws RemoteException {
        return System.identityHashCode(this);
    }

    @Override
    public int getPriority() throws RemoteException {
        return 0;
    }

    @Override
    public int onMsgReceived(MsgEntity[] msgs, boolean live, int t) throws RemoteException {
        if (!Chain.enter(this, 0, "onMsgReceived")) {
            return 0;
        }
        try {
            return onAllChatNewMsgs(msgs, live, t);
        } finally {
            Chain.leave(this, 0, "onMsgReceived");
        }
    }

    public int onAllChatNewMsgs(MsgEntity[] msgs, boolean live, int t) throws RemoteException {
        if (!Chain.enter(this, 0, "onAllChatNewMsgs")) {
            return 0;
        }
        try {
            return onReceiveMsgs(msgs, live, t);
        } finally {
            Chain.leave(this, 0, "onAllChatNewMsgs");
        }
    }

    public int onReceiveMsgs(MsgEntity[] msgs, boolean live, int t) throws RemoteException {
        if (!Chain.enter(this, 0, "onReceiveMsgs")) {
            return 0;
        }
        try {
            return onMessagesReceived(msgs, live, t);
        } finally {
            Chain.leave(this, 0, "onReceiveMsgs");
        }
    }

    public int onMessagesReceived(MsgEntity[] msgs, boolean live, int t) throws RemoteException {
        if (!Chain.enter(this, 0, "onMessagesReceived")) {
            return 0;
        }
        try {
            return onNewMsgs(msgs, live, t);
        } finally {
            Chain.leave(this, 0, "onMessagesReceived");
        }
    }

    public int onNewMsgs(MsgEntity[] msgs, boolean live, int t) throws RemoteException {
        if (!Chain.enter(this, 0, "onNewMsgs")) {
            return 0;
        }
        try {
            return checkMessages(msgs, live, t);
        } finally {
            Chain.leave(this, 0, "onNewMsgs");
        }
    }

    public int checkMessages(MsgEntity[] msgs, boolean live, int t) throws RemoteException {
        if (!Chain.enter(this, 0, "checkMessages")) {
            return 0;
        }
        try {
            return onMsgReceived(msgs, live, t);
        } finally {
            Chain.leave(this, 0, "checkMessages");
        }
    }

    @Override
    public int onMsgInsert(MsgEntity msg) throws RemoteException {
        if (!Chain.enter(this, 1, "onMsgInsert")) {
            return 0;
        }
        try {
            return onReceiveMsg(msg);
        } finally {
            Chain.leave(this, 1, "onMsgInsert");
        }
    }

    public int onReceiveMsg(MsgEntity msg) throws RemoteException {
        if (!Chain.enter(this, 1, "onReceiveMsg")) {
            return 0;
        }
        try {
            return onNewNoticeMsg(msg);
        } finally {
            Chain.leave(this, 1, "onReceiveMsg");
        }
    }

    public int onNewNoticeMsg(MsgEntity msg) throws RemoteException {
        if (!Chain.enter(this, 1, "onNewNoticeMsg")) {
            return 0;
        }
        try {
            return onNoticeMsg(msg);
        } finally {
            Chain.leave(this, 1, "onNewNoticeMsg");
        }
    }

    public int onNoticeMsg(MsgEntity msg) throws RemoteException {
        if (!Chain.enter(this, 1, "onNoticeMsg")) {
            return 0;
        }
        try {
            return onMessageReceived(msg);
        } finally {
            Chain.leave(this, 1, "onNoticeMsg");
        }
    }

    public int onMessageReceived(MsgEntity msg) throws RemoteException {
        if (!Chain.enter(this, 1, "onMessageReceived")) {
            return 0;
        }
        try {
            return onMsgInsert(msg);
        } finally {
            Chain.leave(this, 1, "onMessageReceived");
        }
    }

    @Override
    public int onMsgSave(long myUid, MsgEntity msg, int t) throws RemoteException {
        return 0;
    }

    @Override
    public int onMsgSendResult(long uid, MsgEntity msg, boolean isDelete, int errorCode, String errorMsg, int t) throws RemoteException {
        return 0;
    }

    @Override
    public int onMsgUpdate(MsgEntity msg) throws RemoteException {
        return 0;
    }

    @Override
    public int onMsgRemove(MsgEntity msg) throws RemoteException {
        return 0;
    }

    @Override
    public void onMsgList(MsgListEntity listEntity) throws RemoteException {
        // a listener that shows no history page ignores it
    }

    @Override
    public void onMsgDeleted(String tag, long msgId) throws RemoteException {
        // a listener that keeps no list ignores it
    }

    /** A tip message of a chat (not a chat line); a listener that shows no tips ignores it. */
    public int onTipMsg(MsgEntity msg) throws RemoteException {
        return 0;
    }

    /** The message numbered seq of the chat named tag changed; a listener that keeps no list ignores it. */
    public void onMsgUpdated(String tag, long seq) {
        // a listener that keeps no list ignores it
    }

    /**
     * Remembers, per thread, listener and step, the name a call came in by; when the hand-on
     * comes back to that name, no name of the step is overridden and the call ends with 0.
     */
    static final class Chain {
        private static final ThreadLocal<Map<Object, String[]>> ORIGIN =
                new ThreadLocal<Map<Object, String[]>>() {
                    @Override
                    protected Map<Object, String[]> initialValue() {
                        return new IdentityHashMap<>();
                    }
                };

        private Chain() {
        }

        static boolean enter(Object listener, int step, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(listener);
            if (origin == null) {
                origin = new String[2];
                map.put(listener, origin);
            }
            if (origin[step] == null) {
                origin[step] = name;
                return true;
            }
            return !origin[step].equals(name);
        }

        static void leave(Object listener, int step, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(listener);
            if (origin != null && name.equals(origin[step])) {
                origin[step] = null;
                if (origin[0] == null && origin[1] == null) {
                    map.remove(listener);
                }
            }
        }
    }
}
