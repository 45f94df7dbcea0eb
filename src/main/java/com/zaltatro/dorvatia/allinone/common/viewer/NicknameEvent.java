package com.zaltatro.dorvatia.allinone.common.viewer;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to set the viewer's nickname to the one given (the random nickname dialog saves
 * it; an empty one is ignored there).
 */
public class NicknameEvent implements BaseMarker {
    public final String nickname;

    public NicknameEvent(String nickname) {
        this.nickname = nickname;
    }
}
