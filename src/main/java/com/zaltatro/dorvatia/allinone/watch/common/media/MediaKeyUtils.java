package com.zaltatro.dorvatia.allinone.watch.common.media;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

/**
 * The key a media file's load log is kept under (LogManager values, LogKeyValue events): the hash
 * of its url, as the offline room reports its play urls; "" for an empty url.
 */
public class MediaKeyUtils {

    private MediaKeyUtils() {
    }

    public static String toKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return HashUtils.hash(url);
    }
}
