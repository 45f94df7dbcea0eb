/*
 * Receives batches of message-center entities and passes them to KuqunMsgParser, returning 1 when
 * the parser reports them handled and 0 for an empty batch or an unhandled one; a static lock
 * serializes parsing across every handler instance.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import android.os.RemoteException;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.framework.common.utils.ListUtils;

public class KuqunMemberMsgHandler extends MsgReceiveCallback {

    private static final Object lock = new Object();

    @Override
    public int checkMessages(MsgEntity[] entities, boolean background, int source) throws RemoteException {
        if (!ListUtils.isNotEmpty(entities)) {
            return 0;
        }
        synchronized (lock) {
            if (KuqunMsgParser.handleMsgEntities(entities)) {
                return 1;
            }
            return 0;
        }
    }
}
