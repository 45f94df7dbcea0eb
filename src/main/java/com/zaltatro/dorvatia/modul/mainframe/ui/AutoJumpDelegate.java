/*
 * Turns an auto jump request carried by an Intent into a room position for the current tab,
 * passing it on through the RoomJumpListener. handleIntent acts only when the intent's tab cid
 * matches the host's current tab. The jump fires at once if a MarkerEvent has already arrived.
 * Otherwise it is stored and fired later by onEventMainThread.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.event.MarkerEvent;

/**
 * 描述：自动跳转房间
 */
class AutoJumpDelegate extends Delegate {
    public interface RoomJumpListener {
        void jumpInRoom(int selectPos);
    }

    private HomeTabPage host;
    /**
     * Static, so once any instance receives a MarkerEvent, jumps from every later instance fire
     * immediately; nothing in this class sets it back to false.
     */
    private static boolean jumpReady = false;
    /**
     * -1 means no pending jump; a newer matching intent overwrites an older pending position.
     */
    private int pendingJump = -1;
    private RoomJumpListener listener;

    public AutoJumpDelegate(Activity activity, HomeTabPage host, RoomJumpListener listener) {
        super(activity);
        this.host = host;
        this.listener = listener;
    }

    public void handleIntent(Intent intent) {
        if (intent == null || host == null || host.getCurrentTab() == null) return;
        // Both extras must be present and not -1; a missing extra reads as -1 and the intent is
        // ignored.
        if (intent.hasExtra("mainSubTabCid") && intent.hasExtra("autoJump")) {
            int tabCid = intent.getIntExtra("mainSubTabCid", -1);
            int jumpPos = intent.getIntExtra("autoJump", -1);
            if (tabCid == -1 || jumpPos == -1) return;

            int currentCid = host.getCurrentTab().getcId();
            if (tabCid == currentCid) {
                // Extras are removed only on a match, so the same intent does not jump again on a
                // later call, while an intent for another tab keeps them for a later call.
                intent.removeExtra("mainSubTabCid");
                intent.removeExtra("autoJump");
                if (listener != null && jumpReady) {
                    listener.jumpInRoom(jumpPos);
                } else {
                    pendingJump = jumpPos;
                }
            }
        }
    }

    public void onEventMainThread(MarkerEvent event) {
        jumpReady = true;
        if (pendingJump != -1 && listener != null) {
            listener.jumpInRoom(pendingJump);
            pendingJump = -1;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
