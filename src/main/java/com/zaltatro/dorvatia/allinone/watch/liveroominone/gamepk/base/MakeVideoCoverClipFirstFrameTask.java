package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

// Holder of GiftListener, which BaseTitleBarDelegate and GameProcessContainer only declare as implemented.
public class MakeVideoCoverClipFirstFrameTask {

    // Declared by BaseTitleBarDelegate and GameProcessContainer; nothing calls through it.
    public interface GiftListener {
    }
}
