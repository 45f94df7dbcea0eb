package com.zaltatro.common.player.fxplayer;

// Stand-in: the native voice effect engine is not rebuilt, so no native effect is created and
// getPtr() stays 0 (callers then keep the effect without handing it to native code).

/**
 * A preset voice effect; getPtr() is the address of its native effect, 0 when there is none.
 */
public class AudioEffect {

    private final int mPresetId;
    private long mPtr;

    public AudioEffect(int presetId) {
        mPresetId = presetId;
    }

    public synchronized long getPtr() {
        return mPtr;
    }

    public synchronized void release() {
        mPtr = 0;
    }
}
