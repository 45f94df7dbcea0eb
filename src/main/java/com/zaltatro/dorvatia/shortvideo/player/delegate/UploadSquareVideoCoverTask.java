package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.os.Handler;
import android.os.Looper;

/**
 * The share dialog's cleaner: work it holds on the main thread is dropped by cancel() when the
 * dialog is destroyed (SVShareDialogDelegate only creates and cancels it).
 */
class UploadSquareVideoCoverTask {

    private final Handler handler = new Handler(Looper.getMainLooper());

    void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
