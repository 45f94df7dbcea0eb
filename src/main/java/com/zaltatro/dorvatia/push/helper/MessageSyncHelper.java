/*
 * Pulls message-center messages for one account through SyncMsgProtocol and passes each page to
 * every registered MessageSyncListener. Listeners live in a static list, so addListener must be
 * called before sync, which returns at once when the list is empty. After a successful page is
 * delivered, the per-account cursors are saved, and while the response reports more data, sync
 * calls itself again. A wrong account, a request failure, a missing list or an exception each call
 * onFail on every non-null listener.
 */
package com.zaltatro.dorvatia.push.helper;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SyncMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.SyncMsgProtocol;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步消息中心的消息，并分发给已注册的 Listener
 */
public class MessageSyncHelper {

    /**
     * Shared by all callers; null entries are tolerated because every dispatch loop skips them.
     */
    private static List<MessageSyncListener> listeners = new ArrayList<>();

    public static void addListener(MessageSyncListener listener) {
        // Duplicates are found with contains, i.e. equals, so registering the same listener twice
        // still delivers each page to it once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void sync(long kugouId, boolean isBlock) {
        if (listeners == null || listeners.size() == 0)
            return;
        // A sync for an account other than the session's account fails every listener without making a
        // request.
        if (kugouId != com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId()) {
            for (MessageSyncListener listener : listeners) {
                if (listener == null)
                    continue;
                listener.onFail();
            }
            return;
        }

        new SyncMsgProtocol(DorvatiaRouter.getApplication()).request(kugouId, isBlock, new SyncMsgProtocol.SyncCallback() {
            @Override
            public void onFail(Integer code, String msg) {
                for (MessageSyncListener listener : listeners) {
                    if (listener == null)
                        continue;
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess(SyncMsgEntity entity, String newS, String newSyt) {
                super.onSuccess(entity, newS, newSyt);
                try {
                    // The account is checked again on success because the user may have switched
                    // while the request was in flight; a stale page turns into onFail and saves no
                    // cursors.
                    if (kugouId != com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId()) {
                        for (MessageSyncListener listener : listeners) {
                            if (listener == null)
                                continue;
                            listener.onFail();
                        }
                        return;
                    }

                    if (entity != null && entity.list != null) {
                        for (MessageSyncListener listener : listeners) {
                            if (listener == null)
                                continue;
                            listener.onMessages(entity.list, kugouId);
                        }
                        // Sync cursors are saved per account only after the listeners have received
                        // the batch.
                        SpUtils.put(DorvatiaRouter.getApplication(), "SYNC_MSG_S_KEY" + kugouId, newS);
                        SpUtils.put(DorvatiaRouter.getApplication(), "SYNC_MSG_SYT_KEY" + kugouId, newSyt);
                        // Further pages are fetched by calling sync again with the same account
                        // and blocking flag, which repeats the account check before the next
                        // request.
                        if (entity.hasMore()) {
                            sync(kugouId, isBlock);
                        }
                    } else {
                        for (MessageSyncListener listener : listeners) {
                            if (listener == null)
                                continue;
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown by a listener also lands here, so every listener,
                    // including ones that already got the page, receives onFail, and the cursors
                    // may stay unsaved.
                    for (MessageSyncListener listener : listeners) {
                        if (listener == null)
                            continue;
                        listener.onFail();
                    }
                }
            }
        });
    }


    /**
     * onMessages is called once per page, with the account the page belongs to.
     */
    public static abstract class MessageSyncListener {

        public abstract void onFail();

        public abstract void onMessages(List<MsgEntity> list, long kugouId);

    }


}
