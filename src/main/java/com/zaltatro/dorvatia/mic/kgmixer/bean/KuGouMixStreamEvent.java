package com.zaltatro.dorvatia.mic.kgmixer.bean;

/**
 * What the server-side mixer reports through onKuGouMixStreamEvent: event 1 carries a
 * {@link KGMixInitParam}, 2 a {@link KGMixStartInfoParam} and 3 a {@link KGMixSwitchSDKParam}.
 */
public class KuGouMixStreamEvent {

    /** Filled in by the mic controller before the event is passed on. */
    public static class KGMixBaseParam {
        /** Business (mic) type of the session. */
        public int mTypeBiz;
        /** Mixing SDK: 1 or 2 for the two SDKs, 0 for any other. */
        public int mTypeSdk;
        /** The star's user id. */
        public String mUid;
    }

    /** The mixer was set up. */
    public static class KGMixInitParam extends KGMixBaseParam {
    }

    /** A mix task started, or failed to start with mReason. */
    public static class KGMixStartInfoParam extends KGMixBaseParam {
        public boolean mStartSuccess;
        public int mReason;
        public long mTaskId;
    }

    /** Mixing moved from the server mixer to the mic SDK for mReason. */
    public static class KGMixSwitchSDKParam extends KGMixBaseParam {
        public int mReason;
        public long mTaskId;
    }
}
