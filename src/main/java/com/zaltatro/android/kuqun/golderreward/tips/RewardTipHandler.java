/*
 * Contract the manager uses to show the next queued tip and check whether one is visible.
 */
package com.zaltatro.android.kuqun.golderreward.tips;

import com.zaltatro.android.kuqun.socket.socket.listener.Listener;

public interface RewardTipHandler extends Listener {

    public boolean dispatchMsg();

    public boolean isShowing();

}
