package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher;

/**
 * The listeners a stream pusher reports to: the pushed stream (prepared, pushing, info, data,
 * error) and the accompaniment it plays (prepared, finished, failed). Each gets the pusher that
 * reports.
 */
public interface IRecorderStatusCallback {

    interface OnPreparedListener {
        void onPrepared(IFAStreamPusherManager pusher);
    }

    interface OnPushSuccessListener {
        void onPushSuccess(IFAStreamPusherManager pusher);
    }

    interface OnInfoListener {
        void onInfo(IFAStreamPusherManager pusher, int what, int extra);
    }

    interface OnDataListener {
        void onData(IFAStreamPusherManager pusher, int what, int extra, byte[] data);
    }

    interface OnErrorListener {
        void onError(IFAStreamPusherManager pusher, int what, int extra);
    }

    interface OnAccompanyPreparedListener {
        void onAccompanyPrepared(IFAStreamPusherManager pusher);
    }

    interface OnAccompanyCompletionListener {
        void onAccompanyCompletion(IFAStreamPusherManager pusher);
    }

    interface OnAccompanyErrorListener {
        void onAccompanyError(IFAStreamPusherManager pusher, int errorType, int what);
    }
}
