package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.util;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;

/**
 * Checks a downloaded song file before it is played: the file must exist and not be empty, and
 * when the download names a hash, the MD5 of the file's bytes must match it (case ignored).
 */
public class SongFileVerifier {

    public static boolean isValid(String path, String hash) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(hash)) {
            return true;
        }
        return hash.equalsIgnoreCase(HashUtils.getFileMd5(file));
    }

    /** The same check as isValid, under the name the KTV players use. */
    public static boolean verify(String path, String hash) {
        return isValid(path, hash);
    }
}
