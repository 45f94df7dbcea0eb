/*
 * Callback contracts for the privilege helper. isProcessing gates every toast, and the subtypes
 * add the host activity, or the player together with a cancel hook.
 */
package com.zaltatro.android.kuqun.privilege;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;

/**
 * 回调接口
 */
public interface PrivilegeCallbacks {

    interface Attachable {
        boolean isProcessing();
    }

    interface ActivityCallback extends PrivilegeCallbacks.Attachable {
        AbsBaseActivity getHostActivity();
    }

    interface PlayCallback extends PrivilegeCallbacks.Attachable {
        PlayerListenerStub getPlayer();

        void onPlayCancelled();
    }

}
