package com.zaltatro.dorvatia.allinone.common.utils;

import java.security.SecureRandom;

/**
 * The string helpers under the name some pages use: everything StringUtils2 offers, plus safe()
 * and random strings.
 */
public class StringUtil extends StringUtils2 {

    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** "" for null, else text. */
    public static String safe(String text) {
        return nullToEmpty(text);
    }

    /** length random letters and digits. */
    public static String randomString(long length) {
        StringBuilder sb = new StringBuilder();
        for (long i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
