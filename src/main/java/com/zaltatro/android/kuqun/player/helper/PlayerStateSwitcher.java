/*
 * Tracks the last player state and forwards changes to KGPlayerManager. setState reports status 2
 * unless the previous state was already 2. switchState reports status 1 on a background thread
 * when the previous state was 2 or unset (-1), or when the flag is set. The flag adds a 500 ms
 * delay, and the first such switch also marks the manager as playing. Both methods store the new
 * state.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.framework.service.KGPlayerManager;

public class PlayerStateSwitcher {

    private int state = -1;
    private boolean firstSwitch = true;

    public void setState(int state) {
        if (this.state != 2) {
            KGPlayerManager.getInstance().onStatusChanged(2);
        }
        this.state = state;
    }

    public void switchState(int state, final boolean flag) {
        if (this.state == 2 || this.state == -1 || flag) {
            // reset does not restore firstSwitch, so setPlaying(true) is called at most once per
            // instance.
            if (firstSwitch) {
                KGPlayerManager.getInstance().setPlaying(true);
                firstSwitch = false;
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    if (flag) {
                        try {
                            // The delay runs on the background thread; an interrupt only cuts the
                            // sleep short, and status 1 is still reported.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    KGPlayerManager.getInstance().onStatusChanged(1);
                }
            });
        }
        this.state = state;
    }


    public void reset() {
        state = -1;
    }
}
