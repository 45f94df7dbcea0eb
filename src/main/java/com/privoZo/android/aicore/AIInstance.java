/*
 * Wraps one native network handle: create it, init it for a mode, then run forward and read
 * results, each call passing the handle and the mode's value to AINative.
 */
package com.privoZo.android.aicore;

/**
 * One native network instance: created, initialised for a mode, run and released through AINative.
 */
public class AIInstance extends AINative {
    private long mInstance;
    private AIMode mMode;

    private AIInstance(long instance) {
        mInstance = instance;
    }

    public static AIInstance createNetInstance() {
        return new AIInstance(nativeCreateNetInstance());
    }

    public int initNetInstance(String modelPrefix, AIMode mode, Object attrInfo) {
        // initNetInstance must come first, because the forward and result calls read this mode.
        mMode = mode;
        return InitNetInstance(mInstance, mode.getValue(), modelPrefix, attrInfo);
    }

    public int runNetForward(byte[] paramArr, int width, int height, int chans, Object info) {
        // Without extra info, the shorter native call is used.
        if (info == null) {
            return nativeNetForward(mInstance, mMode.getValue(), paramArr, width, height, chans);
        }
        return nativeNetForwardWithInfo(mInstance, mMode.getValue(), paramArr, width, height, chans, info);
    }

    public Object getNetForWardResult() {
        return getResult(mInstance, mMode.getValue());
    }

    public void releaseNetInstance() {
        nativeReleaseNet(mInstance);
        // After release, the field holds 0 rather than the freed handle.
        mInstance = 0;
    }
}
