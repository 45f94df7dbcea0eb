/*
 * Wraps an action code; isStartLive is true only when it equals ACTION_OWNER_START_LIVE, i.e. 1.
 */
package com.zaltatro.android.zego.kuqun;

public class ActionWrapper {
    public static final int ACTION_OWNER_START_LIVE = 0x00000001;
    private int action;

    public ActionWrapper(int ac) {
        this.action = ac;
    }

    public boolean isStartLive(){
        return action == ACTION_OWNER_START_LIVE;
    }
}
