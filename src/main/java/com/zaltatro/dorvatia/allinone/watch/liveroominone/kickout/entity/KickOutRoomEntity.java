package com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.entity;

import android.text.TextUtils;

/**
 * The notice shown to a viewer who was put out of the room: the message and the reason.
 */
public class KickOutRoomEntity {
    private String kickOutMsg;
    private String kickOutReason;

    public String getKickOutMsg() {
        return kickOutMsg;
    }

    public void setKickOutMsg(String kickOutMsg) {
        this.kickOutMsg = kickOutMsg;
    }

    public String getKickOutReason() {
        return kickOutReason;
    }

    public void setKickOutReason(String kickOutReason) {
        this.kickOutReason = kickOutReason;
    }

    /** Without a message or a reason there is nothing to show. */
    public boolean isDataInvalid() {
        return TextUtils.isEmpty(kickOutMsg) || TextUtils.isEmpty(kickOutReason);
    }
}
