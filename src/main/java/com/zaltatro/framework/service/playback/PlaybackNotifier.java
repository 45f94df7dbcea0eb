/*
 * Gives a lazily created shared instance whose notify methods have empty bodies, so calls on it
 * have no effect.
 */
package com.zaltatro.framework.service.playback;

import com.zaltatro.android.common.entity.KGMusic;

public class PlaybackNotifier {
    public static PlaybackNotifier instance;

    /**
     * The check is repeated under the class monitor, so concurrent first calls create only one
     * object.
     */
    public static PlaybackNotifier getInstance() {
        if (instance == null) {
            synchronized (PlaybackNotifier.class) {
                if (instance == null) {
                    instance = new PlaybackNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyMessage(String message) {
    }

    public void notifyReady() {
    }

    public void notifyMusic(KGMusic music, boolean flag, long time) {
    }
}
