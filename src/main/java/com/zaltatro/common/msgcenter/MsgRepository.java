/*
 * Lazily created singleton that runs each history query through a new MsgHistoryClient. queryMsgs
 * asks for the latest history with no cursor and no limit (-1), queryMsgsFrom pages from a cursor
 * with a limit, and both go through queryMsgsFiltered.
 */
package com.zaltatro.common.msgcenter;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.protocol.MsgHistoryClient;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;

import java.util.Iterator;

public class MsgRepository {
    /**
     * Volatile makes the instance written inside the synchronized block visible to threads that
     * read it without the lock.
     */
    public static volatile MsgRepository instance;

    private MsgRepository() {
    }

    public static MsgRepository getInstance() {
        if (instance == null) {
            synchronized (MsgRepository.class) {
                if (instance == null) {
                    instance = new MsgRepository();
                }
            }
        }
        return instance;
    }

    public MsgHistoryClient.HistoryResult queryMsgs(long selfid, String type) {
        return queryMsgsFiltered(selfid, type, -1L, -1, false, true);
    }

    public MsgHistoryClient.HistoryResult queryMsgsFrom(long selfid, String type, long latestId, int limit) {
        return queryMsgsFiltered(selfid, type, latestId, limit, false, false);
    }

    public MsgHistoryClient.HistoryResult queryMsgsFiltered(long selfid, String type, long latestId, int limit, boolean forTest, boolean allowlatest) {
        MsgHistoryClient.HistoryResult result = new MsgHistoryClient().fetchHistory(selfid, type, latestId, limit, forTest, allowlatest);
        // Only a non-empty notification list is filtered, in place on the returned result, through
        // the iterator so entries can be removed while walking it.
        if (TextUtils.equals(type, "notification") && result != null && result.list != null && result.list.size() > 0) {
            Iterator<MsgEntity> itor = result.list.iterator();
            while (itor.hasNext()) {
                if (MsgHelper.isFilteredMessage(itor.next().message)) {
                    itor.remove();
                }
            }
        }
        if (result != null) {
            result.isOk();
        }
        return result;
    }
}
