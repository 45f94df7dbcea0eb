package com.zaltatro.dorvatia.allinone.watch.common.socket;

import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request.GiftShowReportRequest;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * Reports to the room socket of the current room whether a gift message was shown: rpt and gid
 * come from the message, shown is true when it was, reason says why it was not (0 when shown).
 * The other names are the ones callers use for the same report.
 */
public class SocketHelper {

    private SocketHelper() {
    }

    public static void reportGiftRender(int rpt, String gid, boolean shown, int reason) {
        SocketManager.sendRequest(LiveRoomStateHelper.getRoomId(), new GiftShowReportRequest(rpt, gid, shown, reason));
    }

    public static void reportGift(int rpt, String gid, boolean shown, int reason) {
        reportGiftRender(rpt, gid, shown, reason);
    }

    public static void reportGiftStatus(int rpt, String gid, boolean shown, int reason) {
        reportGiftRender(rpt, gid, shown, reason);
    }

    public static void reportGiftShowState(int rpt, String gid, boolean shown, int reason) {
        reportGiftRender(rpt, gid, shown, reason);
    }

    /** Closes the socket of every room (the floating window does so on leaving its room). */
    public static void closeAll() {
        SocketManager.closeAll();
    }
}
