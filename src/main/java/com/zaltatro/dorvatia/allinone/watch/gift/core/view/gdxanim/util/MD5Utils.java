package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util;

import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

/**
 * MD5 names for the gift animation files, and one-off ids (the "idempotent" key of a gift
 * request) made from the caller's class, the time and a random number.
 */
public class MD5Utils {

    public static String getMd5(String text) {
        return HashUtils.md5(text);
    }

    public static String generateSessionId(Class<?> clazz) {
        String name = clazz == null ? "" : clazz.getName();
        return HashUtils.md5(name + System.currentTimeMillis() + HashUtils.nonce());
    }
}
