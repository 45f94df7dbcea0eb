package com.zaltatro.common.msgcenter.storage;

import com.zaltatro.common.msgcenter.db.MsgCenterDbHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * The message centre's local store of groups (table kuqun_info of MsgCenterDbHelper).
 */
public class KuqunMsgStore {

    private static volatile KuqunMsgStore instance;

    public static KuqunMsgStore getInstance() {
        if (instance == null) {
            synchronized (KuqunMsgStore.class) {
                if (instance == null) {
                    instance = new KuqunMsgStore();
                }
            }
        }
        return instance;
    }

    private KuqunMsgStore() {
    }

    /**
     * Forgets group groupId after member memberId left it: its row is deleted. Returns whether a
     * row was deleted; a failing delete is logged and gives false.
     */
    public boolean removeGroup(int groupId, long memberId) {
        try {
            int count = MsgCenterDbHelper.getInstance(AppRuntime.getContext()).getWritableDatabase()
                    .delete("kuqun_info", "groupid = ?", new String[]{String.valueOf(groupId)});
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunMsgStore", "removeGroup groupId=" + groupId + ", memberId=" + memberId + ", rows=" + count);
            }
            return count > 0;
        } catch (Exception e) {
            KgLog.logException(e);
            return false;
        }
    }
}
