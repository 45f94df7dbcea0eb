package com.zaltatro.dorvatia.allinone.watch.killdragon;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity.KillDragonPendantEntity;

/**
 * The kill-dragon activity of the room on screen: the pendant state its presenter last sent
 * (message 5 with the KillDragonPendantEntity), forgotten when the room is left (clear).
 */
public class KillDragonManager {
    /** The pendant's status or text changed; obj is its KillDragonPendantEntity. */
    public static final int MSG_PENDANT_CHANGED = 5;

    private static final KillDragonManager INSTANCE = new KillDragonManager();

    private KillDragonPendantEntity pendant;

    public static KillDragonManager getInstance() {
        return INSTANCE;
    }

    private KillDragonManager() {
    }

    public synchronized void sendMessage(Message msg) {
        if (msg != null && msg.what == MSG_PENDANT_CHANGED && msg.obj instanceof KillDragonPendantEntity) {
            pendant = (KillDragonPendantEntity) msg.obj;
        }
    }

    /** The pendant state last sent, or null before any or after clear. */
    public synchronized KillDragonPendantEntity getPendant() {
        return pendant;
    }

    public synchronized void clear() {
        pendant = null;
    }
}
