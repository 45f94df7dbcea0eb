package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Text shown with dynamics and short videos.
 */
public class DynamicsTextUtils {

    /** The author's nickname as shown under a video: "@" and the name; empty when there is no name. */
    public static String formatNickName(Context context, String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        return "@" + nickName.trim();
    }
}
