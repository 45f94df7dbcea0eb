package com.zaltatro.android.kuqun.player.callback;

import android.os.RemoteException;

import com.zaltatro.common.push.TagOperationCallBack;
import com.zaltatro.common.utils.KgLog;

public class GroupCallback extends TagOperationCallBack.TagOperationCallBackStub {
    private final int groupId;
    private final String message;

    public GroupCallback(int groupId, String msg) {
        this.groupId = groupId;
        this.message = msg;
    }

    @Override
    public void onTagChanged(boolean status, String tagAndAlias) throws RemoteException {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("torahlog", "group:" + groupId + " onTagResponsed " + status + ", " + tagAndAlias + "# msg:" + message);
        }
    }

    @Override
    public void onSyncDone() throws RemoteException {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("torahlog", "group:" + groupId + " onCancelled # msg:" + message);
        }
    }
}
