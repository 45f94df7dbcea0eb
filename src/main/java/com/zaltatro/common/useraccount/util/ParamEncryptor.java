/*
 * Turns a string into the lower-case hex of its AES encryption under a key taken from the MD5 of
 * the key string; a null text or key gives "".
 */
package com.zaltatro.common.useraccount.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the private part ("p") of a request: AES with the 16-byte MD5 of the key, the result
 * as lower-case hex.
 */
public class ParamEncryptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encrypt(String plain, String key) {
        if (plain == null || key == null) {
            return "";
        }
        try {
            // MD5 always yields 16 bytes, so this is AES-128 whatever the key string's length.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(UTF8));
            char[] hex = new char[out.length * 2];
            for (int i = 0; i < out.length; i++) {
                // High nibble first, so byte 0xA3 becomes "a3"; the mask drops the sign bits that
                // >> carries in for negative bytes.
                hex[i * 2] = HEX[(out[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX[out[i] & 0x0f];
            }
            return new String(hex);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
