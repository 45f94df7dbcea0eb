/*
 * Declares hooks around a link push, handlers for sound-level arrays, received side-info bytes and
 * user deletion, and queries for the surface view, state listener, current role and mode flags.
 */
package com.zaltatro.android.zego.kuqun;

import android.view.SurfaceView;

public interface IKuqunLivePlayerCommon {
    void onPreLinkPush();

    void afterLinkPush();

    void handlSoundChanged(long[] surround, float[] voiceDecibel);

    boolean isZegoSwitch();

    void reStartPlayMixMod();

    void stopMixPlayForAll();

    boolean isMultiSingleMode();

    void onLocalRecordSound(long[] surround, float[] voiceDecibel);

    boolean continuePushStream();

    void onRecvMediaSideInfo(byte[] data);

    SurfaceView getSurfaceView();

    void onUserDeleted(long dorvatiaId);

    IKuqunZegoStateListener getStateListener();

    int getCurrentRole();
}
