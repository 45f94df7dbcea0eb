/*
 * Turns three message codes into listener callbacks of a MsgCenterRepository on the looper of the
 * thread that creates it. It holds the repository only weakly, so a queued message does not keep
 * the repository alive. Code 1 carries a map from listener type to an item list, and codes 2 and 3
 * carry two-slot arrays that go to the repository's dispatch methods. Every message is dropped
 * once the repository has been collected or reports itself released.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.repository;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ChatMessageHandler extends Handler {
    private final WeakReference<MsgCenterRepository> repoRef;

    public ChatMessageHandler(MsgCenterRepository repo) {
        repoRef = new WeakReference<>(repo);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        MsgCenterRepository repo = repoRef.get();
        if (repo == null || repo.isReleased()) {
            return;
        }

        if (1 == msg.what) {
            HashMap hashMap = null;

            if (msg.obj != null) {
                hashMap = (HashMap) msg.obj;
            }

            if (hashMap == null || hashMap.size() == 0) {
                return;
            }

            // With no registered listeners nobody can receive the lists, so the map is not walked.
            if (CollectionUtils.isEmpty(repo.getListeners())) {
                return;
            }

            // Deliver each listener the list stored under its type
            Set<Map.Entry<Integer, MsgListener>> entrySet = repo.getListeners().entrySet();
            for (Map.Entry<Integer, MsgListener> entry : entrySet) {
                MsgListener listener = entry.getValue();

                // The lookup boxes the listener's int type to Integer, so it only matches Integer
                // keys; a listener whose type is absent from the map gets no call.
                if (hashMap.containsKey(listener.getType())) {
                    listener.onListUpdated((List<BaseMsgCenterItem>) hashMap.get(listener.getType()));
                }
            }
        } else if (2 == msg.what) {
            if (msg.obj instanceof Object[]) {
                Object[] objs = (Object[]) msg.obj;
                repo.dispatchPairUpdated((long) objs[0], (long) objs[1]);
            }
        } else if (3 == msg.what) {
            if (msg.obj instanceof Object[]) {
                Object[] objs = (Object[]) msg.obj;
                repo.dispatchCountUpdated((long) objs[0], (int) objs[1]);
            }
        }
    }
}
