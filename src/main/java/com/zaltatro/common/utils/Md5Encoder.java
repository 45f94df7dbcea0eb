package com.zaltatro.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's bytes (UTF-8 unless a charset is named) as 32 lower-case hex digits.
 */
public class Md5Encoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(String text) {
        return digest(text, "UTF-8");
    }

    /**
     * MD5 of text in the named charset; an empty or null charset means UTF-8.
     */
    public String encode(String text, String charset) {
        return digest(text, charset == null || charset.length() == 0 ? "UTF-8" : charset);
    }

    public String getMd5(String text) {
        return digest(text, "UTF-8");
    }

    /**
     * MD5 of text encoded in the named charset.
     */
    public String getMd5(String text, String charset) {
        return digest(text, charset);
    }

    private static String digest(String text, String charset) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
