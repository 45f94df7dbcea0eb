package com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper;

import android.content.Context;

import com.zaltatro.shortvideoapp.module.ShortVideoManager;

/**
 * Gets the short-video module ready before a star page with the short-video tab is opened from
 * the live room.
 */
public class ShortVideoTabHelper {

    public static void prepare(Context context) {
        if (!ShortVideoManager.isInitialized()) {
            ShortVideoManager.init(true);
        }
    }
}
