package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

/**
 * One user in a star's connect-mic queue. status says whether the user is on the mic now
 * (STATUS_CONNECTED) or still waiting; linkedTime counts the seconds on the mic and remainTime
 * the seconds left, both ticked by the list while connected. An anonymous user hides profile and
 * levels.
 */
public class ConnectMicUserEntity implements BaseEntity {
    public static final int STATUS_CONNECTED = 1;

    public String connectId = "";
    public long userKugouId;
    public long userDorvatiaId;
    public String userNickName = "";
    public String userLogo = "";
    public int userRichLevel;
    public String topic = "";
    public int status;
    public int anonymous;
    public long linkedTime;
    public long remainTime;

    public boolean isConnected() {
        return status == STATUS_CONNECTED;
    }

    public boolean isAnonymous() {
        return anonymous == 1;
    }

    /** Whether this entry is the signed-in user. */
    public boolean isSelf() {
        return userKugouId == GlobalUser.getKugouId();
    }
}
