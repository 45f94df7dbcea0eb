/*
 * Callbacks for a game video becoming ready with its H5 command, and for it stopping.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.delegate;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;

public interface GameVideoListener {
    void onVideoReady(H5Command h5Command);

    void onVideoStop();
}
