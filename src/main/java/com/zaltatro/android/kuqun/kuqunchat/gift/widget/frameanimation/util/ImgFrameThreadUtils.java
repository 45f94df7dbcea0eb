/*
 * Hands out one shared ImgFrameThread; a thread found dead is released and replaced by a fresh,
 * started one whose proxy map is empty, so earlier registrations must be redone. Exceptions are
 * logged and swallowed.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util;

import com.zaltatro.common.utils.KgLog;

public class ImgFrameThreadUtils {
    private static ImgFrameThread instance = new ImgFrameThread();
    public static String TAG = "ImgFrameThreadThreadUtils";

    public static ImgFrameThread getInstance() {
        try {
            if (instance == null) {
                instance = new ImgFrameThread();
            } else if (!instance.isAlive()) {
                instance.release();
                instance = new ImgFrameThread();
            }
        } catch (Exception e) {
            KgLog.logErrorWithTag(TAG, "Exception = " + e);
        }
        return instance;
    }
}
