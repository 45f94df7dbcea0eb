/*
 * Saves and loads one billboard per group in BillBoardPreference, using the group id's decimal
 * text as the key and the JSON from BillBoardEntity as the value.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent;
import com.zaltatro.common.utils.KgLog;

public class BillBoardUtil {

    public static KuqunBillboardMsgContent loadBillBoard(int groupId) {
        // Group 1024 is read from key "1024"; the empty default means nothing has been stored.
        String billBoardJson = BillBoardPreference.getInstance().getString(String.valueOf(groupId),"");
        if(KgLog.isDebugEnable){
            KgLog.logErrorWithTag("BillBoardUtil","saveBillBoardToLocal = "+billBoardJson);
        }
        // Returns null when no billboard was saved for the group, so callers must check for it.
        if (!TextUtils.isEmpty(billBoardJson)) {
            return BillBoardEntity.jsonToBillBoardEntity(billBoardJson);
        }
        return null;
    }

    public static void saveBillBoard(int groupId, BillBoardEntity billBoardEntity) {
        String billBoardJson = BillBoardEntity.toJsonStr(billBoardEntity);
        if(KgLog.isDebugEnable){
            KgLog.logDebugWithTag("BillBoardUtil","saveBillBoardToLocal = "+billBoardJson);
        }
        // Overwrites any billboard saved earlier for the same group.
        BillBoardPreference.getInstance().putString(String.valueOf(groupId),billBoardJson);
    }
}
