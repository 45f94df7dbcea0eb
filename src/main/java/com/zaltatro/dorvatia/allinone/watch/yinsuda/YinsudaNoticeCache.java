package com.zaltatro.dorvatia.allinone.watch.yinsuda;

/**
 * Remembers the song (by hash) with commercial rights that was picked last from a song sheet, so
 * that the copyright notice of that song is the one to show; picking another replaces it.
 */
public final class YinsudaNoticeCache {

    private static String songHash;

    private YinsudaNoticeCache() {
    }

    public static synchronized void replaceWith(String hash) {
        songHash = hash;
    }
}
