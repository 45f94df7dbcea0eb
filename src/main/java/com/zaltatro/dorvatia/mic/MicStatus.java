package com.zaltatro.dorvatia.mic;

/**
 * Status and error codes the mic SDK wrappers report through {@link LiveMicCallback}, grouped by
 * the event that carries them. Codes are distinct within each group.
 */
public class MicStatus {

    /** States of onConnectionStateChanged. */
    public static class ConnectionState {
        public static final int State_Connected = 1;
        public static final int State_DisConnect = 2;
        public static final int State_ReConnecting = 3;
        public static final int State_ConnectFail = 4;
    }

    /** Error types of onInitError. */
    public static class InitError {
        public static final int Sdk_InitError = 1;
        public static final int Sdk_Unsupported = 2;
        public static final int initConfig_AppidError = 3;
        public static final int initConfig_AppTokenError = 4;
        public static final int initConfig_AppTokenTimeout = 5;
        public static final int initConfig_KgTokenError = 6;
        public static final int initConfig_ParamError = 7;
        public static final int initConfig_Unknown = 8;
    }

    /** Error types of onJoinChannelError. */
    public static class ChannelError {
        public static final int SdkError_joinChannel_Error = 1;
    }

    /** Error types of onMixStreamError. */
    public static class MixStreamError {
        public static final int Sdk_MixStream_Error = 1;
        public static final int MixStreamConfig_AppidError = 2;
        public static final int MixStreamConfig_AppTokenError = 3;
        public static final int MixStreamConfig_AppTokenTimeout = 4;
        public static final int MixStreamConfig_KgTokenError = 5;
        public static final int MixStreamConfig_ParamError = 6;
        public static final int MixStreamConfig_Unknown = 7;
    }

    /** Error types of onLocalPushFailed. */
    public static class PushError {
        public static final int SdkError = 1;
    }

    /** Error types of onPlayFailed. */
    public static class PlayError {
        public static final int SdkError = 1;
    }
}
