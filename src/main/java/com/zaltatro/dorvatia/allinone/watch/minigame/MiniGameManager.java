/*
 * Lazily created singleton: the holder class builds the one instance on the first getInstance
 * call, and that instance takes its Refreshable from FactoryProvider once; release refreshes it
 * when present.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.sync.Refreshable;

public class MiniGameManager {
    private Refreshable bridge = FactoryProvider.getInstance().getUtilHelper();

    private static class InstanceHolder {
        private static final MiniGameManager INSTANCE = new MiniGameManager();
    }

    public static MiniGameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void release() {
        if (bridge != null){
            bridge.refresh();
        }
    }
}
