/*
 * Case-insensitive test of whether an act string equals "album"; null or empty gives false.
 */
package com.zaltatro.framework.musicfees.util;

import android.text.TextUtils;

public class AlbumCheck {

    public static boolean isAlbum(String act) {
        if (TextUtils.isEmpty(act)) {
            return false;
        } else {
            return "album".equalsIgnoreCase(act);
        }
    }
}
