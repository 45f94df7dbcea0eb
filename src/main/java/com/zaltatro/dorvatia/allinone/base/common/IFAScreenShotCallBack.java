package com.zaltatro.dorvatia.allinone.base.common;

/**
 * The result of a screenshot of a native 3D player: the pixels (rows of stride bytes, height
 * rows) when they are ready and when the shot is complete, or the failure.
 */
public interface IFAScreenShotCallBack {

    void onScreenShotPrepare(byte[] data, int stride, int height);

    void onScreenShotComplete(byte[] data, int stride, int height);

    void onScreenShotFail();
}
