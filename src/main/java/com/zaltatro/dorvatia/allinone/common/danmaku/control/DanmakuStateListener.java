package com.zaltatro.dorvatia.allinone.common.danmaku.control;

import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuItem;

/**
 * Playback state of a danmaku view: started, every queued and shown item gone, one item shown.
 */
public interface DanmakuStateListener {

    void onStart();

    void onEnd();

    void onShow(DanmakuItem item);

    /** Adapter for listeners that need only some of the callbacks. */
    class SimpleStateListener implements DanmakuStateListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onShow(DanmakuItem item) {
        }
    }
}
