package com.zaltatro.android.kuqun.kuqunchat.entry;

import android.content.Context;

import com.zaltatro.android.kuqun.support.KuqunFacade;

public class EnterRoomHelper {

    /**
     * 发射进房协议 (Fire-and-forget)
     *
     * @param context 上下文
     * @param roomId  房间号
     * @param entryId 进房标识
     */
    public static void enterRoom(Context context, int roomId, String entryId) {
        long currentTimeMillis = System.currentTimeMillis();
        // Fire-and-forget: the entry source is sent empty, the enter time is the local clock at
        // call time, and the response is only logged.
        new TryEnterProtocol(context).requestTryEnter(roomId, "", currentTimeMillis, KuqunFacade.getCurrentMemberId(), entryId);
    }
}
