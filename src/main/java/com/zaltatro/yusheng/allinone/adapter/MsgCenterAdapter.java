/*
 * Forwards progress calls to MsgCenterApi.getLatestMsgId, passing the string and both long values
 * unchanged.
 */
package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.yusheng.allinone.adapter.contract.ProgressListener;

public class MsgCenterAdapter implements ProgressListener {
    @Override
    public void onProgress(String str, long valueOne, long valueTwo) {
        MsgCenterApi.getLatestMsgId(str, valueOne, valueTwo);
    }
}
