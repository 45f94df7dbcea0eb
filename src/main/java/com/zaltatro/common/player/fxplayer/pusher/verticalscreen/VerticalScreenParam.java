package com.zaltatro.common.player.fxplayer.pusher.verticalscreen;

/**
 * Types of the vertical-screen (phone camera as a second screen) link.
 */
public class VerticalScreenParam {

    /**
     * Commands and state the connected device sends to the pusher.
     */
    public interface VerticalStateCallback {
        void onStartSend();

        void onStopSend();

        void onWifiLinkSuccess();

        void onUsbLinkSuccess();

        void onPhoneInfo();

        void onGetCamParam();

        void lockExposure(boolean lock);

        // player state as the device reports it
        void onUpdateStreamInfo(String state);

        // camera parameters to apply, as the device sends them
        void onSetCamParam(String camInfo);

        void onStreamInfo(String streamInfo);

        void onError(int what, int extra);
    }
}
