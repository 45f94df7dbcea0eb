package com.zaltatro.dorvatia.allinone.common.viewer;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by the nickname page with the new nickname the user entered; the profile editors set it
 * and save it.
 */
public class NicknameChangedEvent implements BaseMarker {
    public final String nickName;

    public NicknameChangedEvent(String nickName) {
        this.nickName = nickName;
    }
}
